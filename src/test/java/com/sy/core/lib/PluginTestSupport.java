package com.sy.core.lib;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.plugin.sy.base.PluginConstant;
import com.sy.core.lib.listener.OnPluginLoadListener;
import com.sy.core.lib.utils.SpUtil;
import com.torritor.sy.hotfix.PluginLauncher;

import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import pluginserver.PluginServer;

/** Starts of the app as a game makes them, and what the plugin stand-in logged. */
final class PluginTestSupport {

    private PluginTestSupport() {
    }

    /** One start of the app: launcherPlugin, then its listener's answer, "success" or "fail: msg". */
    static String launch(Application app) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        WxSdkManager.getInstance().launcherPlugin(app, new OnPluginLoadListener() {
            @Override
            public void onSuccess() {
                result.complete("success");
            }

            @Override
            public void onFail(String msg) {
                result.complete("fail: " + msg);
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    /** The plugin archive of the given version where a download leaves it. */
    static void downloadPlugin(Context context, String version) throws IOException {
        File archive = SdkPluginPath.getApkPluginPathFile(context);
        archive.getParentFile().mkdirs();
        Files.write(archive.toPath(), PluginServer.pluginArchive(version));
    }

    /** A start with the plugin of the given version downloaded, waiting until its load finished. */
    static void launchWithDownloadedPlugin(Application app, String version) throws Exception {
        downloadPlugin(app, version);
        if (!"success".equals(launch(app))) {
            throw new AssertionError("plugin not loaded");
        }
        // the version is kept after the load is marked done
        await(() -> version.equals(SpUtil.getSpValue(app, PluginConstant.SP_KEY_PLUGIN_VERSION, "")));
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }

    static List<String> pluginLog() {
        return ShadowLog.getLogsForTag(PluginLauncher.TAG).stream()
                .filter(item -> item.type == Log.INFO).map(item -> item.msg).collect(Collectors.toList());
    }

    static List<String> pluginEvents() {
        return pluginLog().stream().filter(msg -> msg.startsWith("event "))
                .map(msg -> msg.substring("event ".length())).collect(Collectors.toList());
    }
}
