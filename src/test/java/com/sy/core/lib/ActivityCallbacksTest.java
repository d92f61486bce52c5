/*
 * Checks that activity callbacks reach the plugin only after it has launched. Calls made before
 * launchWithDownloadedPlugin leave the plugin log empty. Calls made after it are logged in call
 * order with the game's own arguments.
 */
package com.sy.core.lib;

import static com.sy.core.lib.PluginTestSupport.launchWithDownloadedPlugin;
import static com.sy.core.lib.PluginTestSupport.pluginLog;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivityCallbacksTest {

    @Test
    public void callbacksReachThePluginWithTheGamesValuesOnceItIsLoaded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent data = new Intent("game.result").putExtra("order", "A1");
        Intent newIntent = new Intent("game.open");
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        // Copies the activity's configuration, so changing the orientation here does not alter the
        // activity itself.
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        WxSdkManager sdk = WxSdkManager.getInstance();
        // No plugin has been loaded yet, so these two calls must leave no trace in the plugin log.
        sdk.onActivityResult(activity, 7, Activity.RESULT_OK, data);
        sdk.onNewIntent(activity, newIntent);
        assertEquals(Arrays.asList(), pluginLog());

        // Loading the plugin writes "launch" as the log's first entry.
        launchWithDownloadedPlugin(RuntimeEnvironment.getApplication(), "1");
        sdk.onActivityResult(activity, 7, Activity.RESULT_OK, data);
        sdk.onRequestPermissionsResult(activity, 9, new String[]{"android.permission.CAMERA"}, new int[]{0});
        sdk.onConfigurationChanged(activity, config);
        sdk.onNewIntent(activity, newIntent);

        // -1 is the value of Activity.RESULT_OK. The arrays appear in the form Arrays.toString
        // gives them.
        assertEquals(Arrays.asList("launch",
                "onActivityResult 7 -1 " + data,
                "onRequestPermissionsResult 9 [android.permission.CAMERA] [0]",
                "onConfigurationChanged " + config,
                "onNewIntent " + newIntent), pluginLog());
    }
}
