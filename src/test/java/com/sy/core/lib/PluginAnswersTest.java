/*
 * One plugin launch and SDK init, guarded by a static flag, serve every test in the class. Each
 * test starts with a logout and a fresh answers list. Every test compares, in exact order, either
 * the answers its listeners recorded or the JSON events the plugin received.
 */
package com.sy.core.lib;

import static com.sy.core.lib.PluginTestSupport.launchWithDownloadedPlugin;
import static com.sy.core.lib.PluginTestSupport.pluginEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.plugin.sy.base.core.fun.PreloadCallback;
import com.plugin.sy.base.core.fun.ad.OnInnerAdPlayOnReloadListener;
import com.plugin.sy.base.core.fun.extra.SyFeedBackBean;
import com.plugin.sy.base.core.fun.report.Report;
import com.plugin.sy.base.core.model.PayInfo;
import com.plugin.sy.base.core.model.RequestParams;
import com.plugin.sy.base.core.model.RoleMessage;
import com.plugin.sy.base.core.model.SyInitConfig;
import com.sy.core.lib.listener.CallbackStatusListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Each WxSdkManager call after the plugin loaded and the SDK was initialised, and its answer. */
@RunWith(RobolectricTestRunner.class)
public class PluginAnswersTest {

    /**
     * Static because JUnit creates a new test instance for every test. Once true, later tests skip
     * the launch and init.
     */
    private static boolean sStarted;
    private final WxSdkManager sdk = WxSdkManager.getInstance();
    /**
     * Filled by the listeners in call order. Every test instance starts with an empty list.
     */
    private final List<String> answers = new ArrayList<>();
    private Activity activity;

    @Before
    public void startGame() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!sStarted) {
            launchWithDownloadedPlugin(RuntimeEnvironment.getApplication(), "1");
            sdk.initPluginSdk(activity, new SyInitConfig(), () -> { });
            sStarted = true;
        }
        // Every test starts logged out. This logout is also the first event that the no-answer
        // test expects the plugin to have received.
        sdk.logout();
    }

    @Test
    public void accountCallsReachTheirListeners() {
        // A failed login has a null authInfo, so only the result is recorded, for example "login
        // FAILURE".
        sdk.setLoginCallBack((result, authInfo, reason, isTaptapNot) -> answers.add("login " + result
                + (authInfo == null ? "" : " " + authInfo.getUserId() + "/" + authInfo.getUserName() + "/" + authInfo.getAccessToken())));
        sdk.setRegisterCallBack((userId, userName) -> answers.add("register " + userId + " " + userName));
        sdk.setLogoutCallBack(() -> answers.add("logout"));
        sdk.setSwitchAccountCallback(() -> answers.add("switch"));

        sdk.initUserInfo("1001", "player", "token-1");
        // Only this first login also answers the register callback. The second login answers
        // SUCCESS again without it.
        sdk.login();
        sdk.login();
        // This logout answers the logout callback, and the login after it answers FAILURE. The
        // plain logout() two calls later adds no answer.
        sdk.logout(false, true);
        sdk.login();
        sdk.logout();
        sdk.switchAccount();
        // This second initUserInfo adds nothing to the answers. The cancellation after it answers
        // with code 1.
        sdk.initUserInfo("1002", "other", "token-2");
        sdk.cancellationAccount(new RoleMessage(), (code, msg) -> answers.add("cancel " + code));

        assertEquals(Arrays.asList("login SUCCESS 1001/player/token-1", "register 1001 player",
                "login SUCCESS 1001/player/token-1", "logout", "login FAILURE", "switch", "cancel 1"), answers);
    }

    @Test
    public void payIsAnsweredUnpaid() {
        sdk.pay(new PayInfo(), (result, msg) -> answers.add("pay " + result));
        // Pay answers FAILURE at once, so the assertion can follow the call directly.
        assertEquals(Arrays.asList("pay FAILURE"), answers);
    }

    @Test
    public void queriesAreAnswered() {
        sdk.isVip(isVip -> answers.add("vip " + isVip));
        // Records only whether the OAID is empty. The expected answer is a non-empty OAID.
        sdk.getOAID(oaid -> answers.add(oaid.isEmpty() ? "no oaid" : "oaid"));
        sdk.getSDkInfo((success, sdkInfo, msg) -> {
            assertNotNull(sdkInfo);
            answers.add("info " + success);
        });
        // All three answers arrive before the calls return, in the order the calls were made.
        assertEquals(Arrays.asList("vip false", "oaid", "info true"), answers);
    }

    @Test
    public void menuAndFeedbackSucceedOnlyWithInput() {
        CallbackStatusListener<HashMap<String, Object>> menuListener = status("menu");
        sdk.setGameMenuShowCallback("game-9", menuListener);
        // A non-empty game id succeeds with the map {gameAppId=game-9}. An empty id fails with
        // code "0", and so does empty feedback content.
        sdk.setGameMenuShowCallback("", menuListener);
        CallbackStatusListener<String> feedbackListener = status("feedback");
        sdk.submitFeedback(new SyFeedBackBean().setContent("the shop does not open"), feedbackListener);
        sdk.submitFeedback(new SyFeedBackBean().setContent(""), feedbackListener);

        assertEquals(Arrays.asList("menu success {gameAppId=game-9}", "menu fail 0",
                "feedback success feedback received", "feedback fail 0"), answers);
    }

    @Test
    public void adsFinishOrAskForReload() {
        // A listener with only a finish method is answered with "finish".
        sdk.showStimulateAd(activity, new RequestParams(), () -> answers.add("finish"));
        OnInnerAdPlayOnReloadListener reloadListener = new OnInnerAdPlayOnReloadListener() {
            @Override
            public void reload(PreloadCallback preloadCallback) {
                answers.add("reload");
                preloadCallback.show();
            }

            @Override
            public void onFailure(Error errorCode) {
                answers.add("failure " + errorCode);
            }

            @Override
            public void playFinish() {
                answers.add("reload finish");
            }
        };
        // Before any user info is set, the reload listener gets onFailure with NOT_LOGIN.
        sdk.showStimulateAd(activity, new RequestParams(), reloadListener);
        sdk.initUserInfo("1001", "player", "token-1");
        // With user info set, reload is asked first, and after the listener calls show, playFinish
        // follows.
        sdk.showStimulateAd(activity, new RequestParams(), reloadListener);

        assertEquals(Arrays.asList("finish", "failure NOT_LOGIN", "reload", "reload finish"), answers);
    }

    @Test
    public void callsWithoutAnAnswerReachThePluginWithTheirData() {
        HashMap<String, Object> behavior = new HashMap<>();
        // The map goes out as the event's data object, {"level":5}.
        behavior.put("level", 5);
        sdk.report(new Report(), new RoleMessage());
        sdk.reportGameBehaviorEvent(behavior);
        sdk.setDebugMode(true);
        sdk.exitApp(activity);
        sdk.showSplashView(activity);
        // With a finish callback, the same splash event is sent, and "splash finish" is also
        // answered.
        sdk.showSplashView(activity, () -> answers.add("splash finish"));
        sdk.floatPopupShow(activity);
        sdk.floatPopupDismiss();
        sdk.showVIPCustomerWindow(activity);
        sdk.preloadStimulateAd(activity, new RequestParams());
        sdk.onCreate(activity);
        sdk.onStart(activity);
        sdk.onResume(activity);
        sdk.onPause(activity);
        sdk.onStop(activity);
        sdk.onRestart(activity);
        sdk.onDestroy(activity);
        sdk.onBackPressed(activity);

        // Starts with the @Before logout event. Events without data omit the data key, and
        // setDebugMode(true) sends the string "true".
        List<String> expected = new ArrayList<>(Arrays.asList(
                "{\"eventName\":\"sy-plugin-logout\",\"data\":{\"isLogoutCallback\":false,\"restartLogin\":false}}",
                "{\"eventName\":\"sy-plugin-report\",\"data\":{\"report\":{},\"roleMessage\":{}}}",
                "{\"eventName\":\"sy-plugin-game-behavior-report\",\"data\":{\"level\":5}}",
                "{\"eventName\":\"sy-plugin-debugMode\",\"data\":\"true\"}",
                "{\"eventName\":\"sy-plugin-exit-app\"}",
                "{\"eventName\":\"sy-plugin-splash-view\"}",
                "{\"eventName\":\"sy-plugin-splash-view\"}",
                "{\"eventName\":\"sy-plugin-float-popup-show\"}",
                "{\"eventName\":\"sy-plugin-float-popup-dismiss\"}",
                "{\"eventName\":\"sy-plugin-showVipCustomerWindow\"}",
                "{\"eventName\":\"sy-plugin-preloadStimulateAd\",\"data\":{}}"));
        // The lifecycle events follow in call order, ending with onBackPressed.
        for (String lifecycle : new String[]{"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy", "onBackPressed"}) {
            expected.add("{\"eventName\":\"sy-plugin-" + lifecycle + "\"}");
        }
        assertEquals(expected, pluginEvents());
        assertEquals(Arrays.asList("splash finish"), answers);
    }

    @Test
    public void rawMessageFromThePluginBridgeIsAnsweredAsTheTypedCall() {
        sdk.isVip(isVip -> answers.add("vip " + isVip));
        // A raw isVip message from the bridge is answered like the typed call, so the listener
        // records "vip false" a second time.
        SdkEventManager.pluginMessage("{\"eventName\":\"sy-plugin-isVip\"}");
        assertEquals(Arrays.asList("vip false", "vip false"), answers);
    }

    /**
     * Returns a listener that records the given name, the outcome, and the data or the error code.
     */
    private <T> CallbackStatusListener<T> status(String name) {
        return new CallbackStatusListener<T>() {
            @Override
            public void success(T data) {
                answers.add(name + " success " + data);
            }

            @Override
            public void fail(String errorCode, String errorMsg) {
                answers.add(name + " fail " + errorCode);
            }
        };
    }
}
