/*
 * Exposes one app-wide facade through which a host app drives a plugin-based SDK. launcherPlugin
 * must run first: it builds a LaunchParameter that carries the host's event observable, a bridge
 * into SdkEventManager and an SDKInterface, then asks PluginInvokeManager to load the plugin. Most
 * public calls just post a named event, sometimes with a data object, through SdkEventManager and
 * store the caller's listener in a field. Results come back through the SDKInterface methods,
 * which read those fields when they run and forward to whichever listener is stored at that
 * moment.
 */
package com.sy.core.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.plugin.sy.base.LaunchParameter;
import com.plugin.sy.base.SDKInterface;
import com.plugin.sy.base.core.fun.PreloadCallback;
import com.plugin.sy.base.core.fun.ad.OnInnerAdPlayFinishListener;
import com.plugin.sy.base.core.fun.ad.OnInnerAdPlayOnReloadListener;
import com.plugin.sy.base.core.fun.auth.AuthInfo;
import com.plugin.sy.base.core.fun.auth.Result;
import com.plugin.sy.base.core.fun.extra.SyFeedBackBean;
import com.plugin.sy.base.core.fun.init.SdkInfo;
import com.plugin.sy.base.core.fun.pay.PayResult;
import com.plugin.sy.base.core.fun.report.Report;
import com.plugin.sy.base.core.model.PayInfo;
import com.plugin.sy.base.core.model.RequestParams;
import com.plugin.sy.base.core.model.RoleMessage;
import com.plugin.sy.base.core.model.SyInitConfig;
import com.plugin.sy.base.core.utils.activity.SyActivityLifecycleCallback;
import com.plugin.sy.base.model.ReportEventBean;
import com.sy.core.lib.ext.SDKCore;
import com.sy.core.lib.listener.CallbackListener;
import com.sy.core.lib.listener.CallbackStatusListener;
import com.sy.core.lib.listener.OnPluginLoadListener;
import com.sy.core.lib.listener.OnSdkCancelAccountListener;
import com.sy.core.lib.listener.OnSdkInfoListener;
import com.sy.core.lib.listener.OnSdkInitListener;
import com.sy.core.lib.listener.OnSdkLoginListener;
import com.sy.core.lib.listener.OnSdkLogoutListener;
import com.sy.core.lib.listener.OnSdkPayCallback;
import com.sy.core.lib.listener.OnSdkRegisterListener;
import com.sy.core.lib.listener.OnSdkSplashListener;
import com.sy.core.lib.listener.OnSdkSwitchCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Each listener field holds one slot, so a second registration replaces the first, and a result
 * always goes to the most recently stored listener. A slot stays null until its setter or request
 * method runs, and the SDKInterface callbacks skip null slots.
 */
public class WxSdkManager {
    private static volatile WxSdkManager mInstance;
    private boolean isInitSuccess = false;
    private Activity mActivity;
    private Application mApplication;
    private OnSdkInitListener mOnSdkInitListener;
    private OnSdkLoginListener mOnSdkLoginCallback;
    private OnSdkRegisterListener mOnSdkRegisterListener;
    private OnSdkLogoutListener mOnSdkLogoutListener;
    private OnSdkSwitchCallback mOnSdkSwitchCallback;
    private OnSdkPayCallback mOnSdkPayCallback;
    private OnSdkSplashListener mOnSdkSplashListener;
    private CallbackListener<Boolean> mIsVipListener;
    private CallbackListener<String> mGetDeviceIdListener;
    private OnInnerAdPlayFinishListener mOnAdFinishListener;
    private OnInnerAdPlayOnReloadListener mOnInnerAdPlayOnReloadListener;
    private OnSdkInfoListener mOnSdkInfoListener;
    private OnSdkCancelAccountListener mOnSdkCancelAccountListener;
    private OnPluginLoadListener mOnPluginLoadListener;
    private CallbackStatusListener<HashMap<String,Object>> mMenuShowCallbackListener;
    private CallbackStatusListener<String> mFeedBackCallbackListener;

    private WxSdkManager() {

    }

    /**
     * Double-checked locking: the outer null check avoids taking the class lock on every call once
     * the instance exists. The volatile field ensures other threads never see a partly built
     * instance.
     */
    public static WxSdkManager getInstance() {
        if (mInstance == null) {
            synchronized (WxSdkManager.class) {
                if (mInstance == null) {
                    mInstance = new WxSdkManager();
                }
            }
        }
        return mInstance;
    }

    // 注册Activity生命周期回调
    public void initApplication(Application application) {
        // Registers the shared lifecycle callback on the given Application; which activity events
        // it tracks is decided inside SyActivityLifecycleCallback.
        SyActivityLifecycleCallback.getInstance().register(application);
    }

    /***
     * 加载插件，加载结果通过回调通知
     * @param application 全局Application
     * @param mOnPluginLoadListener 插件加载结果回调
     */
    public void launcherPlugin(Application application, OnPluginLoadListener mOnPluginLoadListener) {
        // Keeps LogUtils log files for three days; the next line logs the current log file path at
        // error level so it shows up regardless of the log filter.
        LogUtils.getConfig().setSaveDays(3);
        LogUtils.e("sy-sdk-plugin", "launcherPlugin 插件启动 文件地址" + LogUtils.getCurrentLogFilePath());
        // The field is stored before the null check, so with a null application the listener is
        // kept but never called; the method only logs.
        this.mOnPluginLoadListener = mOnPluginLoadListener;
        LaunchParameter launchParameter = new LaunchParameter();
        if (application != null) {
            // Only a WeakReference to the Application goes into the parameter, so the plugin side
            // does not keep a strong reference to it.
            launchParameter.setApplicationWeakReference(new WeakReference<>(application));
            // Must run before loadPlugin so the parameter already carries the observable, the
            // bridge and the SDKInterface when the plugin receives it.
            setLaunchParameter(launchParameter);
            PluginInvokeManager.loadPlugin(launchParameter, new OnPluginLoadListener() {
                @Override
                public void onSuccess() {
                    Log.e("sy-sdk-hotfix", "WxSdkManager launcherPlugin onSuccess");
                    // Reads the field when the result arrives, not the argument, so if
                    // launcherPlugin is called again before loading finishes, the newer listener
                    // receives this result.
                    WxSdkManager.this.mOnPluginLoadListener.onSuccess();
                }

                @Override
                public void onFail(String msg) {
                    Log.e("sy-sdk-hotfix", "WxSdkManager launcherPlugin onFail");
                    WxSdkManager.this.mOnPluginLoadListener.onFail(msg);
                }
            });
        }else {
            Log.e("sy-sdk-hotfix", "launcherPlugin application is null");
        }
    }

    public void initPluginSdk(Activity activity, OnSdkInitListener mOnSdkInitListener) {
        // Stores the listener here and again in the three-argument overload, which this call
        // reaches with a freshly constructed default SyInitConfig.
        this.mOnSdkInitListener = mOnSdkInitListener;
        initPluginSdk(activity, new SyInitConfig(), mOnSdkInitListener);
    }

    public void initPluginSdk(Activity activity, SyInitConfig syInitConfig, OnSdkInitListener mOnSdkInitListener) {
        this.mOnSdkInitListener = mOnSdkInitListener;
        this.mActivity = activity;
        // The init listener fires later, through SDKInterface.initSuccess, not on return from this
        // call.
        PluginInvokeManager.initPluginSdk(new WeakReference<>(activity), syInitConfig);
    }

    // 登录功能
    public void login() {
        // Posts the login event only; the result comes back through SDKInterface.loginResult to
        // the listener stored by setLoginCallBack, so that setter should be called beforehand.
        SdkEventManager.onCommonEvent("sy-plugin-login");
    }

    public void setLoginCallBack(OnSdkLoginListener onSdkLoginCallback) {
        this.mOnSdkLoginCallback = onSdkLoginCallback;
    }

    public void setRegisterCallBack(OnSdkRegisterListener onSdkRegisterListener){
        this.mOnSdkRegisterListener = onSdkRegisterListener;
    }

    // 注销功能
    public void logout() {
        // Same as logout(false, false): no login restart is requested and the isLogoutCallback
        // flag is sent as false.
        logout(false, false);
    }

    public void logout(boolean restartLogin, boolean isLogoutCallback) {
        // Both flags travel in a map under the keys "restartLogin" and "isLogoutCallback"; the
        // receiver reads them by these exact names, so renaming a key changes what arrives.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("restartLogin", restartLogin);
        dataMap.put("isLogoutCallback", isLogoutCallback);
        SdkEventManager.onCommonDataEvent("sy-plugin-logout", dataMap);
    }

    public void setLogoutCallBack(OnSdkLogoutListener onSdkLogoutListener) {
        this.mOnSdkLogoutListener = onSdkLogoutListener;
    }

    // 切换账号功能
    public void switchAccount() {
        SdkEventManager.onCommonEvent("sy-plugin-switchAccount");
    }

    public void setSwitchAccountCallback(OnSdkSwitchCallback mOnSdkSwitchCallback) {
        this.mOnSdkSwitchCallback = mOnSdkSwitchCallback;
    }

    public void pay(PayInfo payInfo, OnSdkPayCallback mOnSdkPayCallback) {
        this.mOnSdkPayCallback = mOnSdkPayCallback;
        // The listener is stored before the event is posted, so a result delivered during the
        // posting call still finds it.
        SdkEventManager.onCommonDataEvent("sy-plugin-pay", payInfo);
    }

    // 数据上报接口
    public void report(Report report, RoleMessage roleMessage) {
        // Report and RoleMessage are wrapped into one ReportEventBean because each event carries a
        // single data object.
        SdkEventManager.onCommonDataEvent("sy-plugin-report", new ReportEventBean(report, roleMessage));
    }

    // 游戏侧数据上报接口
    public void reportGameBehaviorEvent(HashMap<String, Object> params) {
        SdkEventManager.onCommonDataEvent("sy-plugin-game-behavior-report", params);
    }

    public void initUserInfo(String userId, String userName, String accessToken) {
        // The access token is sent under the key "token", not "accessToken".
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userId", userId);
        dataMap.put("userName", userName);
        dataMap.put("token", accessToken);
        SdkEventManager.onCommonDataEvent("sy-plugin-initUserInfo", dataMap);
    }

    // 设置开启debug模式
    public void setDebugMode(boolean isDebug) {
        // The flag goes out as a String, "true" or "false", not as a Boolean.
        SdkEventManager.onCommonDataEvent("sy-plugin-debugMode", String.valueOf(isDebug));
    }

    public void exitApp(Activity activity) {
        SdkEventManager.onCommonEvent("sy-plugin-exit-app");
    }

    // 展示闪屏界面
    public void showSplashView(Activity activity) {
        SdkEventManager.onCommonEvent("sy-plugin-splash-view");
    }

    public void showSplashView(Activity activity, OnSdkSplashListener mOnSdkSplashListener) {
        // Unlike the one-argument overload, this one replaces the stored splash listener. The
        // other overload leaves the previous listener in place, so a listener set here still
        // receives splashFinish after a later call without one.
        this.mOnSdkSplashListener = mOnSdkSplashListener;
        SdkEventManager.onCommonEvent("sy-plugin-splash-view");
    }

    // 浮层展示方法
    public void floatPopupShow(Activity activity) {
        SdkEventManager.onCommonEvent("sy-plugin-float-popup-show");
    }

    public void floatPopupDismiss() {
        SdkEventManager.onCommonEvent("sy-plugin-float-popup-dismiss");
    }

    public void isVip(CallbackListener<Boolean> listener) {
        // The answer arrives through SDKInterface.isVip, which invokes this listener with the
        // boolean.
        this.mIsVipListener = listener;
        SdkEventManager.onCommonEvent("sy-plugin-isVip");
    }
    // 显示大客服
    public void showVIPCustomerWindow(Activity activity){
        SdkEventManager.onCommonEvent("sy-plugin-showVipCustomerWindow");
    }

    public void getOAID(CallbackListener<String> listener) {
        // Despite the method name, the event sent is "sy-plugin-getDeviceId", and the value comes
        // back through SDKInterface.getDeviceId.
        this.mGetDeviceIdListener = listener;
        SdkEventManager.onCommonEvent("sy-plugin-getDeviceId");
    }

    // 预加载激励广告
    public void preloadStimulateAd(Activity activity, RequestParams mRequestParams) {
        SdkEventManager.onCommonDataEvent("sy-plugin-preloadStimulateAd", mRequestParams);
    }

    public void showStimulateAd(Activity activity, RequestParams mRequestParams, OnInnerAdPlayFinishListener mOnAdFinishListener) {
        // Overload picked by the listener type: this one sends "sy-plugin-showStimulateAd" and is
        // served by innerAdFinish. Passing a bare null as the listener matches both overloads and
        // does not compile without a cast.
        this.mOnAdFinishListener = mOnAdFinishListener;
        SdkEventManager.onCommonDataEvent("sy-plugin-showStimulateAd", mRequestParams);
    }

    public void showStimulateAd(Activity activity, RequestParams mRequestParams, OnInnerAdPlayOnReloadListener mOnInnerAdPlayOnReloadListener) {
        // Sends a different event from the finish-listener overload. The stored reload listener
        // later serves three callbacks: innerAdReload, innerAdReloadFail and innerAdReloadFinish.
        this.mOnInnerAdPlayOnReloadListener = mOnInnerAdPlayOnReloadListener;
        SdkEventManager.onCommonDataEvent("sy-plugin-showStimulateAdReload", mRequestParams);
    }

    public void getSDkInfo(OnSdkInfoListener mOnSdkInfoListener) {
        this.mOnSdkInfoListener = mOnSdkInfoListener;
        SdkEventManager.onCommonEvent("sy-plugin-getSDkInfo");
    }

    public void cancellationAccount(RoleMessage roleMessage,OnSdkCancelAccountListener onSdkCallback) {
        this.mOnSdkCancelAccountListener = onSdkCallback;
        // The account-cancellation result returns through SDKInterface.cancelAccount as an int
        // code and a message.
        SdkEventManager.onCommonDataEvent("sy-plugin-cancellationAccount", roleMessage);
    }

    public void setGameMenuShowCallback(String mGameAppId, CallbackStatusListener<HashMap<String,Object>> listener) {
        this.mMenuShowCallbackListener = listener;
        // The game app id is the event payload; the menu data returns through
        // getGameMenShowResult.
        SdkEventManager.onCommonDataEvent("sy-plugin-get-game-menu-show", mGameAppId);
    }

    public void submitFeedback(SyFeedBackBean syFeedBackBean, CallbackStatusListener<String> listener) {
        this.mFeedBackCallbackListener = listener;
        SdkEventManager.onCommonDataEvent("sy-plugin-feedback", syFeedBackBean);
    }

    public void onCreate(Activity activity) {
        // The lifecycle hooks from here to onDestroy send only an event name; the activity
        // argument is not part of the payload.
        SdkEventManager.onCommonEvent("sy-plugin-onCreate");
    }

    public void onStart(Activity activity) {
        SdkEventManager.onCommonEvent("sy-plugin-onStart");
    }

    public void onResume(Activity activity) {
        SdkEventManager.onCommonEvent("sy-plugin-onResume");
    }

    public void onPause(Activity activity) {
        SdkEventManager.onCommonEvent("sy-plugin-onPause");
    }

    public void onStop(Activity activity) {
        SdkEventManager.onCommonEvent("sy-plugin-onStop");
    }

    public void onRestart(Activity activity) {
        SdkEventManager.onCommonEvent("sy-plugin-onRestart");
    }

    public void onDestroy(Activity activity) {
        SdkEventManager.onCommonEvent("sy-plugin-onDestroy");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // Unlike the event-only hooks, the callbacks carrying extra data go straight to
        // PluginInvokeManager with the activity wrapped in a WeakReference plus the original
        // arguments.
        PluginInvokeManager.onNewIntent(new WeakReference<>(activity), intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PluginInvokeManager.onActivityResult(new WeakReference<>(activity), requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PluginInvokeManager.onRequestPermissionsResult(new WeakReference<>(activity), requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        PluginInvokeManager.onConfigurationChanged(new WeakReference<>(activity), newConfig);
    }

    public void onBackPressed(Activity activity) {
        // Back presses go out as an event name, like the plain lifecycle hooks.
        SdkEventManager.onCommonEvent("sy-plugin-onBackPressed");
    }

    private void setLaunchParameter(LaunchParameter launchParameter) {
        // The host's event observable and SdkEventManager::pluginMessage are handed to the plugin
        // as its channels for exchanging messages with the host.
        launchParameter.setHostObservable(SDKCore.getEventObservable());
        launchParameter.setHostToPluginBridge(SdkEventManager::pluginMessage);

        // 插件回调转发给宿主侧注册的监听
        launchParameter.setSdkInterface(new SDKInterface() {
            @Override
            public void initSuccess() {
                if (mOnSdkInitListener != null) {
                    mOnSdkInitListener.onInitFinish();
                }
            }

            @Override
            public void loginResult(Result result, AuthInfo authInfo, String msg, boolean isCallInfo) {
                // result, authInfo, msg and isCallInfo are passed through unchanged; this class
                // does not interpret them.
                if (mOnSdkLoginCallback != null) {
                    mOnSdkLoginCallback.loginResult(result, authInfo, msg, isCallInfo);
                }
            }

            @Override
            public void registerResult(String msg, String username) {
                if (mOnSdkRegisterListener != null) {
                    mOnSdkRegisterListener.registerResult(msg,username);
                }
            }

            @Override
            public void payResult(PayResult result, String msg) {
                if (mOnSdkPayCallback != null) {
                    mOnSdkPayCallback.payResult(result, msg);
                }
            }

            @Override
            public void logoutResult() {
                if (mOnSdkLogoutListener != null) {
                    mOnSdkLogoutListener.onLogoutResult();
                }
            }

            @Override
            public void switchResult() {
                // Maps the plugin's switchResult onto the listener's switchAccount method.
                if (mOnSdkSwitchCallback != null) {
                    mOnSdkSwitchCallback.switchAccount();
                }
            }

            @Override
            public void showSplashView() {
                // The plugin's showSplashView callback means the splash has finished, so it
                // triggers splashFinish on the listener.
                if (mOnSdkSplashListener != null) {
                    mOnSdkSplashListener.splashFinish();
                }
            }

            @Override
            public void isVip(boolean isVip) {
                if (mIsVipListener != null) {
                    mIsVipListener.invoke(isVip);
                }
            }

            @Override
            public void getDeviceId(String deviceId) {
                if (mGetDeviceIdListener != null) {
                    mGetDeviceIdListener.invoke(deviceId);
                }
            }


            @Override
            public void innerAdFinish() {
                if (mOnAdFinishListener != null) {
                    mOnAdFinishListener.playFinish();
                }
            }

            @Override
            public void innerAdReload(PreloadCallback mPreloadCallback) {
                // The PreloadCallback is handed to the game's reload listener, which decides how
                // to use it.
                if (mOnInnerAdPlayOnReloadListener != null) {
                    mOnInnerAdPlayOnReloadListener.reload(mPreloadCallback);
                }
            }

            @Override
            public void innerAdReloadFail(OnInnerAdPlayOnReloadListener.Error error) {
                if (mOnInnerAdPlayOnReloadListener != null) {
                    mOnInnerAdPlayOnReloadListener.onFailure(error);
                }
            }

            @Override
            public void innerAdReloadFinish() {
                if (mOnInnerAdPlayOnReloadListener != null) {
                    mOnInnerAdPlayOnReloadListener.playFinish();
                }
            }

            @Override
            public void getSdkInfo(boolean isSuccess, SdkInfo sdkInfo, String msg) {
                if (mOnSdkInfoListener != null) {
                    // Success flag, SdkInfo and message are forwarded unchanged to the listener
                    // stored by getSDkInfo.
                    mOnSdkInfoListener.loadMsg(isSuccess, sdkInfo, msg);
                }
            }

            @Override
            public void cancelAccount(int code, String msg) {
                if (mOnSdkCancelAccountListener != null) {
                    mOnSdkCancelAccountListener.cancellationAccountResult(code, msg);
                }
            }

            @Override
            public void getGameMenShowResult(HashMap<String, Object> map, int code, String msg) {
                if (mMenuShowCallbackListener != null) {
                    // Only a positive code counts as success. For example, code 1 calls
                    // success(map), while code 0 or -2 calls fail("0", msg) or fail("-2", msg),
                    // and the map is not passed on.
                    if (code > 0) {
                        mMenuShowCallbackListener.success(map);
                    } else {
                        mMenuShowCallbackListener.fail(String.valueOf(code), msg);
                    }
                }
            }

            @Override
            public void getFeedbackResult(int code, String msg) {
                if (mFeedBackCallbackListener != null) {
                    // Same rule as the menu result: a positive code passes msg to success; zero or
                    // a negative code becomes fail with the code as a decimal string, e.g. -1
                    // gives fail("-1", msg).
                    if (code > 0) {
                        mFeedBackCallbackListener.success(msg);
                    } else {
                        mFeedBackCallbackListener.fail(String.valueOf(code), msg);
                    }
                }
            }
        });
    }

}
