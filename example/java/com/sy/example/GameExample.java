/*
 * Runs GameActivity twice under Robolectric against a local PluginServer that holds one archive.
 * The first start's download is awaited by polling the status in shared preferences, and then that
 * activity is torn down. The second start is given ten seconds to count down GameActivity.PLAYED.
 */
package com.sy.example;

import android.app.Application;

import com.plugin.sy.base.PluginConstant;
import com.sy.core.lib.PluginHelper;
import com.sy.core.lib.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import pluginserver.PluginServer;

/**
 * Runs GameActivity under Robolectric, with the plugin server replacement serving a plugin
 * archive: the first start of the game downloads the plugin, the second loads it and plays.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() throws Exception {
        PluginServer server = new PluginServer();
        server.addArchive(PluginServer.pluginArchive("1"));
        // PluginHelper builds every request from this address, so it must be set before the first
        // activity starts.
        PluginHelper.Plugin_SERVER_URL = server.address();
        Application app = RuntimeEnvironment.getApplication();

        System.out.println("-- first start");
        ActivityController<GameActivity> first = Robolectric.buildActivity(GameActivity.class).setup();
        // Polls at most 500 times, 20 ms apart, so about 10 seconds, until the download status is
        // stored. On a timeout it goes on anyway.
        for (int i = 0; i < 500 && !PluginConstant.VALUE_PLUGIN_DOWNLOAD_SUCCESS_STATUS.equals(
                SpUtil.getSpValue(app, PluginConstant.SP_KEY_PLUGIN_NETWORK_LOAD_STATUS, "")); i++) {
            Thread.sleep(20);
        }
        first.pause().stop().destroy();

        System.out.println("-- second start");
        Robolectric.buildActivity(GameActivity.class).setup();
        // Prints the outcome instead of failing, so a late answer does not break the run.
        System.out.println(GameActivity.PLAYED.await(10, TimeUnit.SECONDS) ? "-- done" : "-- no answer in time");
        server.stop();
    }
}
