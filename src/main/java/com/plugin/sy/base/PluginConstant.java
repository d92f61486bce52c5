/*
 * Holds only string constants: a preferences file name and its keys, report status codes,
 * verification status markers, manifest meta-data keys, log tags, event names and data keys. Each
 * is a compile-time constant, so Java copies its value into every class that uses it, and those
 * classes must be rebuilt when a value changes. The status codes overlap: "1" means both a failed
 * cancel report and a plugin update, so the value alone does not tell which was meant.
 */
package com.plugin.sy.base;

public class PluginConstant {

    /**
     * Preferences file name; lookups match this string exactly, so renaming it leaves any entries
     * saved under the old name unread.
     */
    public static final String PLUGIN_SY_SP_NAME = "Plugin-sy-sp-name";

    // 存放当前sdkVersion的key
    public static final String SP_KEY_LAST_SDK_VERSION = "sp_key_last_sdk_version";

    /**
     * Key for the stored plugin version, next to the stored SDK version key above.
     */
    public static final String SP_KEY_PLUGIN_VERSION = "sp_key_plugin_version";
    /**
     * Key for the stored channel name of the plugin.
     */
    public static final String SP_KEY_PLUGIN_CHANNEL_NAME = "sp_key_plugin_channel_name";

    //插件注销状态存放的key值
    public static final String SP_KEY_PLUGIN_CANCEL_STATUS="sp_key_plugin_cancel_status";
    //插件 networkLoad 状态
    public static final String SP_KEY_PLUGIN_NETWORK_LOAD_STATUS="sp_key_plugin_network_load_status";
    //插件 loadId
    public static final String SP_KEY_PLUGIN_LOAD_ID="sp_key_plugin_load_id";
    //插件 recordId
    public static final String SP_KEY_PLUGIN_RECORD_ID="sp_key_plugin_record_id";
    //插件 加载是否成功状态
    public static final String SP_KEY_PLUGIN_CANCEL_LOAD_STATUS="sp_key_plugin_cancel_load_status";
    //OAID
    public static final String SP_KEY_PLUGIN_OAID="sp_key_plugin_oaid";

    //注销失败的时候上报的状态值为1
    public static final String VALUE_PLUGIN_CANCEL_FAILED_REPORT_STATUS="1";
    //注销加载错误上报的时候为2
    public static final String VALUE_PLUGIN_LOAD_ERROR_REPORT_STATUS="2";
    //注销的时候上报的状态值为3
    public static final String VALUE_PLUGIN_CANCEL_STATUS="3";
    //联运插件更新状态值
    public static final String VALUE_PLUGIN_UPDATE_STATUS="1";
    //插件加载失败上报的状态值为0
    public static final String VALUE_PLUGIN_LOAD_FAILED_REPORT_STATUS="0";
    // 联运插件版本名称 sy-plugin-version
    public static final String SY_PLUGIN_VERSION_NAME = "sy-plugin-version";

    // 平台的标签
    public static final String TAG = "sy-sdk-hotfix";
    // 联运插件的标签
    public static final String TAG_PLUGIN = "sy-sdk-plugin";

    // 联运插件的meta-data key
    public static final String KEY_META_DATA_PLUGIN_APP_KEY = "SY_APP_KEY";
    /**
     * Manifest meta-data key for the contract id, read alongside SY_APP_KEY.
     */
    public static final String KEY_META_DATA_PLUGIN_CONTRACT_ID = "SY_PLUGIN_CONTRACT_ID";
    /**
     * The literal differs from the constant's name and has no SY_ prefix, so search for
     * "AAPS_CHANNEL_TYPE" itself when tracing the manifest entry.
     */
    public static final String KEY_META_DATA_PLUGIN_CHANNEL_ID = "AAPS_CHANNEL_TYPE";


    //联运插件验证的时候的value值
    public static final String VALUE_PLUGIN_DOWNLOAD_SUCCESS_STATUS="download_success_status";
    /**
     * Marks that a newly downloaded plugin was unzipped, as opposed to the default one below.
     */
    public static final String VALUE_UNZIP_NEW_PLUGIN_SUCCESS_STATUS="unzip_new_plugin_success_status";
    /**
     * Marks that the default plugin was unzipped.
     */
    public static final String VALUE_UNZIP_DEFAULT_PLUGIN_SUCCESS_STATUS="unzip_default_plugin_success_status";
    /**
     * Load success marker; it pairs with the fail marker on the next line.
     */
    public static final String VALUE_PLUGIN_LOAD_SUCCESS_STATUS="plugin_load_success_status";
    /**
     * Load fail marker, a different string from the numeric load-failure report code "0".
     */
    public static final String VALUE_PLUGIN_LOAD_FAIL_STATUS="plugin_load_fail_status";

    /**
     * Event names for the seven Activity lifecycle callbacks, from onCreate to onDestroy, each
     * formed as "sy-plugin-" plus the callback name. Every EVENT_ string shares this prefix, but
     * the casing is mixed, as in "getSDkInfo" and "exit-app", so values must be compared exactly
     * as written.
     */
    public static final String EVENT_SY_PLUGIN_ON_CREATE = "sy-plugin-onCreate";
    /**
     * Sent for onRestart, which Android calls only when a stopped Activity starts again.
     */
    public static final String EVENT_SY_PLUGIN_ON_RESTART = "sy-plugin-onRestart";
    public static final String EVENT_SY_PLUGIN_ON_START = "sy-plugin-onStart";
    public static final String EVENT_SY_PLUGIN_ON_RESUME = "sy-plugin-onResume";
    public static final String EVENT_SY_PLUGIN_ON_PAUSE = "sy-plugin-onPause";
    public static final String EVENT_SY_PLUGIN_ON_STOP = "sy-plugin-onStop";
    public static final String EVENT_SY_PLUGIN_ON_DESTROY = "sy-plugin-onDestroy";

    // 注销账号
    public static final String EVENT_SY_PLUGIN_CANCELLATION = "sy-plugin-cancellationAccount";
    // 激励广告预加载
    public static final String EVENT_SY_PLUGIN_PRELOAD_STIMULATE_AD = "sy-plugin-preloadStimulateAd";
    // 登出
    public static final String EVENT_SY_PLUGIN_LOGOUT = "sy-plugin-logout";
    // 登入
    public static final String EVENT_SY_PLUGIN_LOGIN = "sy-plugin-login";
    // 显示欢迎弹窗
    public static final String EVENT_SY_PLUGIN_SPLASH_VIEW = "sy-plugin-splash-view";
    // 上报
    public static final String EVENT_SY_PLUGIN_REPORT = "sy-plugin-report";
    // 调试模式
    public static final String EVENT_SY_PLUGIN_DEBUG_MODE = "sy-plugin-debugMode";
    // 反馈
    public static final String EVENT_SY_PLUGIN_FEEDBACK = "sy-plugin-feedback";
    // 初始化用户信息
    public static final String EVENT_SY_PLUGIN_INIT_USER_INFO = "sy-plugin-initUserInfo";
    // 激励广告播放
    public static final String EVENT_SY_PLUGIN_SHOW_STIMULATE_AD = "sy-plugin-showStimulateAd";
    //激励广告播放（可重新加载）
    public static final String EVENT_SY_PLUGIN_SHOW_STIMULATE_AD_RELOAD = "sy-plugin-showStimulateAdReload";
    // 切换账号
    public static final String EVENT_SY_PLUGIN_SWITCH_ACCOUNT = "sy-plugin-switchAccount";
    // 获取SDK信息
    public static final String EVENT_SY_PLUGIN_GET_SDK_INFO = "sy-plugin-getSDkInfo";
    // show vip 窗口
    public static final String EVENT_SY_PLUGIN_SHOW_VIP_CUSTOMER_WINDOW = "sy-plugin-showVipCustomerWindow";
    // 退出游戏
    public static final String EVENT_SY_PLUGIN_EXIT_APP = "sy-plugin-exit-app";
    // 游戏菜单显示
    public static final String EVENT_SY_PLUGIN_GET_GAME_MENU_SHOW = "sy-plugin-get-game-menu-show";
    // 是否为会员
    public static final String EVENT_SY_PLUGIN_IS_VIP = "sy-plugin-isVip";
    //支付
    public static final String EVENT_SY_PLUGIN_PAY = "sy-plugin-pay";

    // 游戏行为上报
    public static final String EVENT_SY_PLUGIN_GAME_BEHAVIOR_REPORT = "sy-plugin-game-behavior-report";

    // 获取DeviceId
    public static final String EVENT_SY_PLUGIN_GET_DEVICE_ID = "sy-plugin-getDeviceId";

    // 显示悬浮窗
    public static final String EVENT_SY_PLUGIN_FLOAT_POPUP_SHOW = "sy-plugin-float-popup-show";
    // 隐藏悬浮窗
    public static final String EVENT_SY_PLUGIN_FLOAT_POPUP_DISMISS = "sy-plugin-float-popup-dismiss";



    /**
     * Plain data keys with no prefix, unlike the SP_KEY_ and EVENT_ strings; they hold the user
     * id, name and token values.
     */
    public static final String KEY_DATA_USERID = "userId";
    public static final String KEY_DATA_USERNAME = "userName";
    public static final String KEY_DATA_TOKEN = "token";
    /**
     * Key name for a logout-callback flag; nothing here fixes the type of its value.
     */
    public static final String KEY_DATA_IS_LOGOUT_CALLBACK = "isLogoutCallback";
    /**
     * Key name for a restart-login flag, with its value type likewise left open.
     */
    public static final String KEY_DATA_RESTART_LOGIN = "restartLogin";
}
