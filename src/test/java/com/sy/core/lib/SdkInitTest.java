package com.sy.core.lib;

import static com.sy.core.lib.PluginTestSupport.launchWithDownloadedPlugin;
import static com.sy.core.lib.PluginTestSupport.pluginEvents;
import static com.sy.core.lib.PluginTestSupport.pluginLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.plugin.sy.base.core.model.SyInitConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    @Test
    public void initAfterLoadReachesPluginWithCallersConfigAndSendsQueuedEvents() throws Exception {
        launchWithDownloadedPlugin(RuntimeEnvironment.getApplication(), "1");
        WxSdkManager.getInstance().login();
        WxSdkManager.getInstance().floatPopupDismiss();
        assertEquals(Arrays.asList(), pluginEvents());

        // setup() drives the activity through its start-up lifecycle so initPluginSdk gets a live
        // activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SyInitConfig config = new SyInitConfig();
        AtomicInteger initFinished = new AtomicInteger();
        // The callback counts how many times init reports completion.
        WxSdkManager.getInstance().initPluginSdk(activity, config, initFinished::incrementAndGet);

        assertTrue(pluginLog().contains("initSdk " + config));
        // It is checked with no waiting, so the callback must already have run inside
        // initPluginSdk.
        assertEquals(1, initFinished.get());
        // The events arrive in the order login and floatPopupDismiss were called.
        assertEquals(Arrays.asList("{\"eventName\":\"sy-plugin-login\"}", "{\"eventName\":\"sy-plugin-float-popup-dismiss\"}"),
                pluginEvents());
    }
}
