/*
 * Starts the SDK from onCreate and, once the plugin has loaded and the SDK has initialised, makes
 * a few SDK calls and prints each answer. The application, login callback and register callback
 * are given to the manager before launcherPlugin. initPluginSdk runs only from the load listener's
 * onSuccess, and play runs only from the init-finished callback. Each lifecycle method passes the
 * activity to the matching SDK call: after super on the way up, and before super on the way down.
 * PLAYED lets a waiting thread know that the getOAID answer has arrived.
 */
package com.sy.example;

import android.app.Activity;
import android.os.Bundle;

import com.plugin.sy.base.core.model.PayInfo;
import com.plugin.sy.base.core.model.SyInitConfig;
import com.sy.core.lib.WxSdkManager;
import com.sy.core.lib.listener.OnPluginLoadListener;

import java.util.concurrent.CountDownLatch;

/**
 * The game's part: starts the SDK, then plays through a few calls and prints each answer.
 */
public class GameActivity extends Activity {

    /** Counted down when the last answer (getOAID's) arrived. */
    public static final CountDownLatch PLAYED = new CountDownLatch(1);

    /**
     * Each GameActivity instance takes its manager from getInstance. The example's two starts
     * therefore call the same accessor.
     */
    private final WxSdkManager sdk = WxSdkManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.initApplication(getApplication());
        // A null authInfo marks a failed login, so the reason is printed in place of the user id
        // and name.
        sdk.setLoginCallBack((result, authInfo, reason, isTaptapNot) -> System.out.println("login: " + result
                + (authInfo == null ? " " + reason : " user " + authInfo.getUserId() + " " + authInfo.getUserName())));
        sdk.setRegisterCallBack((userId, userName) -> System.out.println("registered: " + userId + " " + userName));
        sdk.launcherPlugin(getApplication(), new OnPluginLoadListener() {
            @Override
            public void onSuccess() {
                System.out.println("plugin loaded");
                // Runs only after the plugin has loaded. The lambda is the init-finished callback,
                // and play waits for it.
                sdk.initPluginSdk(GameActivity.this, new SyInitConfig(), () -> {
                    System.out.println("SDK initialised");
                    play();
                });
            }

            @Override
            public void onFail(String msg) {
                System.out.println("plugin not loaded: " + msg);
            }
        });
        sdk.onCreate(this);
    }

    private void play() {
        // User info is set before login and the other calls, so login has an account to answer
        // with.
        sdk.initUserInfo("1001", "player", "token-1001");
        sdk.login();
        sdk.pay(new PayInfo(), (result, msg) -> System.out.println("pay: " + result + " " + msg));
        sdk.isVip(isVip -> System.out.println("isVip: " + isVip));
        sdk.getOAID(oaid -> {
            System.out.println("OAID: " + oaid);
            // getOAID is the last call play makes. A thread blocked in PLAYED.await resumes here.
            PLAYED.countDown();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        // The SDK hears of the pause before the framework's own onPause, which mirrors the order
        // used in onResume.
        sdk.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        sdk.onStop(this);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        sdk.onDestroy(this);
        super.onDestroy();
    }
}
