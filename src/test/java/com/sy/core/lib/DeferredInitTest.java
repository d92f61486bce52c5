/*
 * Calls initPluginSdk and isVip before any plugin has loaded. It checks that the init-finished
 * callback waits for the load and then runs once, that the plugin's initSdk got the same config,
 * and that the queued isVip event goes out afterwards.
 */
package com.sy.core.lib;

import static com.sy.core.lib.PluginTestSupport.await;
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
public class DeferredInitTest {

    @Test
    public void initBeforeThePluginLoadedRunsWhenTheLoadSucceeds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SyInitConfig config = new SyInitConfig();
        AtomicInteger initFinished = new AtomicInteger();
        // The counter records how many times the init-finished callback ran.
        WxSdkManager.getInstance().initPluginSdk(activity, config, initFinished::incrementAndGet);
        // Before the load, this event can only wait in the queue.
        WxSdkManager.getInstance().isVip(isVip -> { });
        // Without a loaded plugin, the init-finished callback has not run.
        assertEquals(0, initFinished.get());

        launchWithDownloadedPlugin(RuntimeEnvironment.getApplication(), "1");
        // the queue goes out after the plugin's initSdk answered
        await(() -> pluginEvents().equals(Arrays.asList("{\"eventName\":\"sy-plugin-isVip\"}")));
        // Exactly once: the deferred init ran on load and was not repeated.
        assertEquals(1, initFinished.get());
        assertTrue(pluginLog().contains("initSdk " + config));
    }
}
