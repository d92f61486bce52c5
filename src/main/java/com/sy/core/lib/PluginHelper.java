/*
 * Keeps the local plugin in step with the plugin server through one status string in shared
 * preferences. requestPluginInfo posts the app's meta-data, version and stored plugin version.
 * When the answer carries the update status, it downloads the archive and marks it downloaded.
 * checkLocalPlugin then unzips a waiting archive, marks it unzipped and deletes it. After a load,
 * checkNetWorkVersionLoadStatus stores the version from the unzipped config and marks the plugin
 * loaded. post, unzip and copy are the shared I/O steps.
 */
package com.sy.core.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.plugin.sy.base.PluginConstant;
import com.sy.core.lib.model.PluginBaseResponse;
import com.sy.core.lib.model.PluginInfoResponse;
import com.sy.core.lib.model.PluginReportParams;
import com.sy.core.lib.model.PluginUpdateParams;
import com.sy.core.lib.utils.GsonUtil;
import com.sy.core.lib.utils.SpUtil;

import io.reactivex.rxjava3.core.Observable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The plugin on disk and its server. Every call runs on the caller's thread; network errors are
 * logged, never thrown.
 */
public class PluginHelper {

    /**
     * Address of the plugin server, such as "http://host:port". Unset, nothing is sent.
     */
    public static String Plugin_SERVER_URL = "";
    private static final String PATH_PLUGIN_INFO = "/plugin/info";
    private static final String PATH_PLUGIN_REPORT = "/plugin/report";

    /**
     * Unzips a downloaded plugin archive, if one waits, then emits whether the plugin's dex files
     * are there.
     */
    public static Observable<Boolean> checkLocalPlugin(Context context) {
        // fromCallable runs nothing until the Observable is subscribed. The work then runs on the
        // subscribing thread unless a scheduler is applied.
        return Observable.fromCallable(() -> {
            File archive = SdkPluginPath.getApkPluginPathFile(context);
            // An archive is present only after a download has finished and before a check has
            // unzipped it.
            if (archive.exists()) {
                try {
                    unzip(archive, new File(SdkPluginPath.getApkPluginPath(context)));
                    // The unzipped status is written only when unzip returned without an
                    // IOException.
                    SpUtil.setSpValue(context, PluginConstant.SP_KEY_PLUGIN_NETWORK_LOAD_STATUS,
                            PluginConstant.VALUE_UNZIP_NEW_PLUGIN_SUCCESS_STATUS);
                    LogUtils.i(PluginConstant.TAG_PLUGIN, "解压插件(checkLocalPlugin)--------解压新插件成功");
                } catch (IOException e) {
                    LogUtils.e(PluginConstant.TAG_PLUGIN, "解压插件(checkLocalPlugin)--------解压失败=" + e);
                }
                // The archive is deleted whether or not unzip succeeded, so a broken archive is
                // not unzipped again on the next check.
                archive.delete();
            }
            // Answers false at the first missing dex file. An empty dex list answers true.
            for (File dex : SdkPluginPath.getApkPluginDexList(context)) {
                if (!dex.exists()) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Asks the server for a newer plugin; one that is offered is downloaded for the next load.
     */
    public static void requestPluginInfo(Context context) {
        // With no server address, no request is made and nothing is downloaded.
        if (TextUtils.isEmpty(Plugin_SERVER_URL)) {
            LogUtils.i(PluginConstant.TAG_PLUGIN, "请求插件信息(requestPluginInfo)--------未设置服务器地址");
            return;
        }
        try {
            // Missing meta-data keys become "". The plugin version and OAID are "" until they have
            // been stored.
            PluginUpdateParams params = new PluginUpdateParams.Builder()
                    .appkey(metaData(context, PluginConstant.KEY_META_DATA_PLUGIN_APP_KEY))
                    .contractGameId(metaData(context, PluginConstant.KEY_META_DATA_PLUGIN_CONTRACT_ID))
                    .channel(metaData(context, PluginConstant.KEY_META_DATA_PLUGIN_CHANNEL_ID))
                    .versionCode(versionCode(context))
                    .packageName(context.getPackageName())
                    .pluginVersionCode(SpUtil.getSpValue(context, PluginConstant.SP_KEY_PLUGIN_VERSION, ""))
                    .oaid(SpUtil.getSpValue(context, PluginConstant.SP_KEY_PLUGIN_OAID, ""))
                    .build();
            // post throws on I/O failure or an error status. The catch below logs the failure, and
            // the stored status stays as it was.
            String answer = post(PATH_PLUGIN_INFO, GsonUtil.beanToJSONString(params));
            PluginBaseResponse<PluginInfoResponse> response = new Gson().fromJson(answer,
                    new TypeToken<PluginBaseResponse<PluginInfoResponse>>() {
                    }.getType());
            LogUtils.i(PluginConstant.TAG_PLUGIN, "请求插件信息(requestPluginInfo)--------" + answer);
            // Only the update status leads to a download. A null parse result, missing data or any
            // other status ends the request here.
            if (response == null || response.data == null
                    || !PluginConstant.VALUE_PLUGIN_UPDATE_STATUS.equals(response.data.status)) {
                return;
            }
            // mkdirs creates any missing directories and does nothing harmful when they already
            // exist.
            new File(SdkPluginPath.getApkPluginPath(context)).mkdirs();
            // The archive is fetched with a plain GET from the url in the answer, not from
            // Plugin_SERVER_URL.
            HttpURLConnection connection = (HttpURLConnection) new URL(response.data.url).openConnection();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(SdkPluginPath.getApkPluginPathFile(context))) {
                copy(in, out);
            } finally {
                connection.disconnect();
            }
            // The record id and the downloaded status are written only after the copy finished. A
            // failed download leaves the status unchanged, so GameExample's poll keeps waiting.
            SpUtil.setSpValue(context, PluginConstant.SP_KEY_PLUGIN_RECORD_ID, response.data.id);
            SpUtil.setSpValue(context, PluginConstant.SP_KEY_PLUGIN_NETWORK_LOAD_STATUS,
                    PluginConstant.VALUE_PLUGIN_DOWNLOAD_SUCCESS_STATUS);
            LogUtils.i(PluginConstant.TAG_PLUGIN, "请求插件信息(requestPluginInfo)--------新插件下载成功");
        } catch (Exception e) {
            LogUtils.e(PluginConstant.TAG_PLUGIN, "请求插件信息(requestPluginInfo)--------失败=" + e);
        }
    }

    /**
     * @param errorType "0", "1" or "2", as the callers pass them
     */
    public static void reportPluginLoadFailed(Context context, String content, String errorType) {
        // The same guard as in requestPluginInfo: with no address set, nothing is reported.
        if (TextUtils.isEmpty(Plugin_SERVER_URL)) {
            LogUtils.i(PluginConstant.TAG_PLUGIN, "上报插件加载失败(reportPluginLoadFailed)--------未设置服务器地址");
            return;
        }
        try {
            PluginReportParams params = new PluginReportParams();
            params.setContent(content);
            params.setErrorType(errorType);
            // The id is the record id stored by the last successful download, or "" if there was
            // none.
            params.setId(SpUtil.getSpValue(context, PluginConstant.SP_KEY_PLUGIN_RECORD_ID, ""));
            params.setAppkey(metaData(context, PluginConstant.KEY_META_DATA_PLUGIN_APP_KEY));
            params.setChannel(metaData(context, PluginConstant.KEY_META_DATA_PLUGIN_CHANNEL_ID));
            params.setVersionCode(versionCode(context));
            params.setOaid(SpUtil.getSpValue(context, PluginConstant.SP_KEY_PLUGIN_OAID, ""));
            params.setDeviceCode(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            // The server's answer is read so the exchange completes, then dropped.
            post(PATH_PLUGIN_REPORT, GsonUtil.beanToJSONString(params));
        } catch (Exception e) {
            LogUtils.e(PluginConstant.TAG_PLUGIN, "上报插件加载失败(reportPluginLoadFailed)--------失败=" + e);
        }
    }

    /**
     * After a successful load: when the plugin just loaded is the one downloaded and unzipped, its
     * version is kept, so that the next plugin-info request says it.
     */
    public static void checkNetWorkVersionLoadStatus(Context context) {
        // Proceeds only on the unzipped status. The downloaded status, the loaded status, or ""
        // when nothing is stored all leave the preferences untouched.
        String status = SpUtil.getSpValue(context, PluginConstant.SP_KEY_PLUGIN_NETWORK_LOAD_STATUS, "");
        if (!PluginConstant.VALUE_UNZIP_NEW_PLUGIN_SUCCESS_STATUS.equals(status)) {
            return;
        }
        Properties config = new Properties();
        try (InputStream in = new FileInputStream(SdkPluginPath.getApkPluginConfig(context))) {
            config.load(in);
        } catch (IOException e) {
            LogUtils.e(PluginConstant.TAG_PLUGIN, "检测插件版本(checkNetWorkVersionLoadStatus)--------读取配置失败=" + e);
            // An unreadable config leaves the status at unzipped, so a later call tries again.
            return;
        }
        // A config without the version key stores "".
        SpUtil.setSpValue(context, PluginConstant.SP_KEY_PLUGIN_VERSION,
                config.getProperty(PluginConstant.SY_PLUGIN_VERSION_NAME, ""));
        // Moving to the loaded status keeps this method from doing anything until the next unzip.
        SpUtil.setSpValue(context, PluginConstant.SP_KEY_PLUGIN_NETWORK_LOAD_STATUS,
                PluginConstant.VALUE_PLUGIN_LOAD_SUCCESS_STATUS);
    }

    /**
     * Answers "" when the bundle or the key is missing. Other values go through toString, so an
     * integer 42 gives "42". NameNotFoundException reaches the callers' catch.
     */
    private static String metaData(Context context, String key) throws PackageManager.NameNotFoundException {
        Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * The int versionCode is returned as text, so 12 gives "12".
     */
    private static String versionCode(Context context) throws PackageManager.NameNotFoundException {
        return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
    }

    /**
     * Returns the response body decoded as UTF-8. An HTTP error status makes getInputStream throw
     * an IOException instead.
     */
    private static String post(String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Plugin_SERVER_URL + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The request body is closed before the response is read, which completes the POST.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                copy(in, answer);
            }
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Entry names are resolved against dir. Directory entries are created, and file entries
     * overwrite any file already at their path.
     */
    private static void unzip(File archive, File dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archive))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Archives can lack directory entries, so each file's parent is created before the
                // file is written.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // ZipInputStream returns -1 at the end of the current entry, so copy writes
                    // exactly one entry's bytes.
                    copy(zip, out);
                }
            }
        }
    }

    /**
     * Copies in 8 KB chunks until end of stream. Neither stream is closed here; the callers close
     * them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
