/*
 * Tests how WxSdkManager.launcherPlugin starts the downloaded plugin, with a local PluginServer
 * standing in for the plugin backend. The first test puts a plugin on disk but hides its classes,
 * so the load must fail without ever reaching the plugin. The second test starts with nothing on
 * disk and walks through two starts. The first start fails, reports the error, and downloads
 * version 3. The second start loads that plugin, reports, sends a new info request and keeps the
 * version.
 */
package com.sy.core.lib;

import static com.sy.core.lib.PluginTestSupport.await;
import static com.sy.core.lib.PluginTestSupport.downloadPlugin;
import static com.sy.core.lib.PluginTestSupport.launch;
import static com.sy.core.lib.PluginTestSupport.pluginLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.plugin.sy.base.PluginConstant;
import com.sy.core.lib.utils.SpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pluginserver.PluginServer;

// a failed load leaves no plugin loaded, a successful one stays loaded: the failure runs first
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class PluginLoadTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own server, request
     * list and report list.
     */
    private final PluginServer server;

    /**
     * The PluginServer constructor already starts listening on a free loopback port.
     */
    public PluginLoadTest() throws Exception {
        server = new PluginServer();
    }

    @After
    public void stopServer() {
        // Releases the port after each test so the next test's server starts cleanly.
        server.stop();
    }

    @Test
    public void localPluginWhoseClassIsNotFoundAnswersFail() throws Exception {
        // Uses Robolectric's application as the base context, so everything except class loading
        // behaves as in the other test.
        Application app = new Application() {
            {
                // attachBaseContext is protected, so it is called from an instance initializer of
                // the anonymous subclass.
                attachBaseContext(RuntimeEnvironment.getApplication());
            }

            @Override
            public ClassLoader getClassLoader() {
                // a loader the plugin's dex files did not reach
                return ClassLoader.getPlatformClassLoader();
            }
        };
        // Writes version 1 where a download would leave it, so the start takes the local-plugin
        // path rather than the network one.
        downloadPlugin(app, "1");

        assertEquals("fail: 插件加载失败", launch(app));
        assertFalse(pluginLog().contains("launch"));
    }

    @Test
    public void pluginIsDownloadedThenLoadedOnTheNextStartAndItsVersionKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info lets the test set the host's version code and
        // meta-data that the info request must echo back.
        PackageInfo packageInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        packageInfo.setLongVersionCode(7);
        Bundle metaData = new Bundle();
        metaData.putString(PluginConstant.KEY_META_DATA_PLUGIN_APP_KEY, "app-key");
        metaData.putInt(PluginConstant.KEY_META_DATA_PLUGIN_CONTRACT_ID, 42);
        metaData.putString(PluginConstant.KEY_META_DATA_PLUGIN_CHANNEL_ID, "channel-a");
        packageInfo.applicationInfo.metaData = metaData;
        // The archive's config.properties says 3. With this one archive, the server offers it as
        // id "1" (index 0 plus one).
        server.addArchive(PluginServer.pluginArchive("3"));
        // This static field is read when the request is made, so it has to be set before the first
        // launch.
        PluginHelper.Plugin_SERVER_URL = server.address();
        // a rollback was asked for, and no plugin is on disk
        SpUtil.setSpValue(app, PluginConstant.SP_KEY_PLUGIN_CANCEL_LOAD_STATUS, "1");

        // Nothing is on disk yet, so the first start can only fail.
        assertEquals("fail: 插件加载失败", launch(app));
        // The rollback flag is cleared once the start has handled it.
        assertEquals("", SpUtil.getSpValue(app, PluginConstant.SP_KEY_PLUGIN_CANCEL_LOAD_STATUS, ""));
        assertEquals("1", new JSONObject(server.reports.get(0)).getString("errorType"));
        // The download finishes after the listener has answered, so the test polls for the stored
        // download status instead of checking it at once.
        await(() -> PluginConstant.VALUE_PLUGIN_DOWNLOAD_SUCCESS_STATUS.equals(
                SpUtil.getSpValue(app, PluginConstant.SP_KEY_PLUGIN_NETWORK_LOAD_STATUS, "")));
        assertTrue(SdkPluginPath.getApkPluginPathFile(app).exists());
        JSONObject request = new JSONObject(server.requests.get(0));
        assertEquals("app-key", request.getString("appkey"));
        // The int meta-data value 42 arrives in the request as the string "42".
        assertEquals("42", request.getString("contractGameId"));
        assertEquals("channel-a", request.getString("channel"));
        assertEquals("7", request.getString("versionCode"));
        assertEquals(app.getPackageName(), request.getString("packageName"));
        // No plugin version is stored yet, so the field is empty, and the server treats an empty
        // version as older than any archive and offers version 3.
        assertEquals("", request.getString("pluginVersionCode"));

        // the next start of the app
        assertEquals("success", launch(app));
        assertTrue(pluginLog().contains("launch"));
        // The second report comes from the merge step: Robolectric's class loader is not a dex
        // class loader, yet the start still succeeds.
        JSONObject mergeReport = new JSONObject(server.reports.get(1));
        assertEquals("2", mergeReport.getString("errorType"));
        assertTrue(mergeReport.getString("content").contains("not a dex class loader"));
        // "1" is the id the server gave the archive, carried through to the report.
        assertEquals("1", mergeReport.getString("id"));
        // The follow-up info request is sent asynchronously after the load succeeds.
        await(() -> server.requests.size() == 2);
        assertEquals("3", SpUtil.getSpValue(app, PluginConstant.SP_KEY_PLUGIN_VERSION, ""));
        // Version 3 is read from the downloaded archive's config.properties and now goes out as
        // the current plugin version.
        assertEquals("3", new JSONObject(server.requests.get(1)).getString("pluginVersionCode"));
        assertEquals(PluginConstant.VALUE_PLUGIN_LOAD_SUCCESS_STATUS,
                SpUtil.getSpValue(app, PluginConstant.SP_KEY_PLUGIN_NETWORK_LOAD_STATUS, ""));
        // The downloaded archive is removed once it has been loaded.
        assertFalse(SdkPluginPath.getApkPluginPathFile(app).exists());
        // Exactly two reports were sent: the failure on the first start and the merge error on the
        // second.
        assertEquals(2, server.reports.size());
    }
}
