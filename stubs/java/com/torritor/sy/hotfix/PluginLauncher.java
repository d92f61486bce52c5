/*
 * Stand-in for the plugin that PluginInvokeManager loads at run time (the SDK's sign-in, billing
 * and ad service), which is not rebuilt here. It has the static methods the library looks up,
 * logs what reaches it, and answers each event plainly through the LaunchParameter's SDKInterface.
 * Billing answers unpaid.
 */
package com.torritor.sy.hotfix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.plugin.sy.base.LaunchParameter;
import com.plugin.sy.base.SDKInterface;
import com.plugin.sy.base.core.fun.PreloadCallback;
import com.plugin.sy.base.core.fun.ad.OnInnerAdPlayOnReloadListener;
import com.plugin.sy.base.core.fun.auth.AuthInfo;
import com.plugin.sy.base.core.fun.auth.Result;
import com.plugin.sy.base.core.fun.init.SdkInfo;
import com.plugin.sy.base.core.fun.pay.PayResult;
import com.plugin.sy.base.core.model.SyInitConfig;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PluginLauncher {

    public static final String TAG = "sy-plugin-stand-in";

    private static LaunchParameter sLaunchParameter;
    /** The user initUserInfo kept: userId, userName, token; null when none. */
    private static JSONObject sUser;
    private static final Set<String> sRegisteredUserIds = new HashSet<>();

    public static Object launch(LaunchParameter launchParameter) {
        Log.i(TAG, "launch");
        sLaunchParameter = launchParameter;
        launchParameter.getHostObservable().addObserver((observable, data) -> onEvent(String.valueOf(data)));
        return launchParameter;
    }

    public static Object initSdk(WeakReference<Activity> activity, SyInitConfig config) {
        Log.i(TAG, "initSdk " + config);
        sLaunchParameter.getSdkInterface().initSuccess();
        return config;
    }

    public static void onActivityResult(WeakReference<Activity> activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public static void onRequestPermissionsResult(WeakReference<Activity> activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    public static void onConfigurationChanged(WeakReference<Activity> activity, Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged " + newConfig);
    }

    public static void onNewIntent(WeakReference<Activity> activity, Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    private static void onEvent(String message) {
        Log.i(TAG, "event " + message);
        SDKInterface sdk = sLaunchParameter.getSdkInterface();
        try {
            JSONObject event = new JSONObject(message);
            switch (event.getString("eventName")) {
                case "sy-plugin-initUserInfo":
                    sUser = event.getJSONObject("data");
                    break;
                case "sy-plugin-login":
                    if (sUser == null) {
                        sdk.loginResult(Result.FAILURE, null, "no user to log in", false);
                        break;
                    }
                    String userId = sUser.getString("userId");
                    sdk.loginResult(Result.SUCCESS, new AuthInfo(null, Integer.valueOf(userId),
                            sUser.getString("userName"), sUser.getString("token")), "", false);
                    if (sRegisteredUserIds.add(userId)) {
                        sdk.registerResult(userId, sUser.getString("userName"));
                    }
                    break;
                case "sy-plugin-logout":
                    sUser = null;
                    if (event.getJSONObject("data").getBoolean("isLogoutCallback")) {
                        sdk.logoutResult();
                    }
                    break;
                case "sy-plugin-switchAccount":
                    sdk.switchResult();
                    break;
                case "sy-plugin-cancellationAccount":
                    sdk.cancelAccount(sUser == null ? 0 : 1, sUser == null ? "no user to cancel" : "account cancelled");
                    sUser = null;
                    break;
                case "sy-plugin-pay":
                    sdk.payResult(PayResult.FAILURE, "unpaid: billing stand-in");
                    break;
                case "sy-plugin-isVip":
                    sdk.isVip(false);
                    break;
                case "sy-plugin-getDeviceId":
                    sdk.getDeviceId(UUID.nameUUIDFromBytes((Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT).getBytes()).toString());
                    break;
                case "sy-plugin-getSDkInfo":
                    sdk.getSdkInfo(true, new SdkInfo(), "sdk info");
                    break;
                case "sy-plugin-splash-view":
                    sdk.showSplashView();
                    break;
                case "sy-plugin-get-game-menu-show":
                    String gameAppId = event.optString("data");
                    if (gameAppId.isEmpty()) {
                        sdk.getGameMenShowResult(null, 0, "empty game app id");
                    } else {
                        HashMap<String, Object> menus = new HashMap<>();
                        menus.put("gameAppId", gameAppId);
                        sdk.getGameMenShowResult(menus, 1, "menu shown");
                    }
                    break;
                case "sy-plugin-feedback":
                    boolean hasContent = !event.getJSONObject("data").optString("content").isEmpty();
                    sdk.getFeedbackResult(hasContent ? 1 : 0, hasContent ? "feedback received" : "empty content");
                    break;
                case "sy-plugin-showStimulateAd":
                    sdk.innerAdFinish();
                    break;
                case "sy-plugin-showStimulateAdReload":
                    if (sUser == null) {
                        sdk.innerAdReloadFail(OnInnerAdPlayOnReloadListener.Error.NOT_LOGIN);
                        break;
                    }
                    sdk.innerAdReload(new PreloadCallback() {
                        @Override
                        public void show() {
                            sdk.innerAdReloadFinish();
                        }

                        @Override
                        public boolean isPreloadSuccess() {
                            return true;
                        }
                    });
                    break;
                default:
                    // logged above
            }
        } catch (Exception e) {
            Log.e(TAG, "event not handled: " + message, e);
        }
    }
}
