/*
 * Result callbacks, one per operation, each carrying an outcome and its payload for init, login,
 * account changes, SDK info, feedback, payment, menus, device id and inner ads. An implementer
 * must define every method, since none has a default body.
 */
package com.plugin.sy.base;

import com.plugin.sy.base.core.fun.PreloadCallback;
import com.plugin.sy.base.core.fun.ad.OnInnerAdPlayOnReloadListener;
import com.plugin.sy.base.core.fun.auth.AuthInfo;
import com.plugin.sy.base.core.fun.auth.Result;
import com.plugin.sy.base.core.fun.init.SdkInfo;
import com.plugin.sy.base.core.fun.pay.PayResult;

import java.util.HashMap;

public interface SDKInterface {

    void initSuccess();

    /**
     * Gets a Result value, the login data, a message, and a flag named for showing the float
     * window.
     */
    void loginResult(Result result, AuthInfo authInfo, String msg, boolean showFloat);

    void switchResult();

    void logoutResult();

    void cancelAccount(int code, String msg);


    void isVip(boolean isVip);

    void registerResult(String userId, String userName);

    void getSdkInfo(boolean success, SdkInfo sdkInfo, String msg);

    void showSplashView();
    void getFeedbackResult(int status, String msg);

    void payResult(PayResult payResult, String msg);

    /**
     * The menu result map has String keys and untyped values; code and message describe the
     * outcome.
     */
    void getGameMenShowResult(HashMap<String, Object> menusShowResult, int code, String message);

    void getDeviceId(String deviceId);



    void innerAdFinish();//广告播放完毕调用
    void innerAdReloadFinish();
    /**
     * The PreloadCallback passed in offers isPreloadSuccess() and show(), so the implementer can
     * check readiness before showing.
     */
    void innerAdReload(PreloadCallback reloadCallback);
    /**
     * Receives one of the four Error values: not logged in, no network, ad not ready or inner ad
     * error.
     */
    void innerAdReloadFail(OnInnerAdPlayOnReloadListener.Error result);
}
