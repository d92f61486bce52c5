/*
 * Builds fixed file locations under a "plugin" folder in the app's private files directory: the
 * packed plugin file, three dex files, res, config, libs and native libraries.
 */
package com.sy.core.lib;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SdkPluginPath {
    /**
     * The field is not final, so assigning to it changes the file that getApkPluginPathFile
     * returns.
     */
    public static String Plugin_APK_NAME = "pluginSySDK.dat";

    /**
     * 获取插件存储目录
     * @param context 上下文
     * @return 插件存储目录
     */
    public static String getApkPluginPath(Context context) {
        // The path ends with a separator, so plain string concatenation, as in
        // getApkPluginPathFile and getApkPluginConfig, lands inside the folder.
        return context.getFilesDir().getAbsolutePath() + File.separator + "plugin" + File.separator;
    }

    /**
     * 获取加载的插件的path
     * @param context 上下文
     * @return 插件path
     */
    public static File getApkPluginPathFile(Context context) {
        return new File(getApkPluginPath(context) + Plugin_APK_NAME);
    }

    /**
     * 获取插件中的dex列表
     * @param context 上下文
     * @return 返回Dex列表
     */
    public static List<File> getApkPluginDexList(Context context) {
        List<File> dexs = new ArrayList<>();
        // The names and their order are fixed, and the three entries are returned whether or not
        // the files exist.
        dexs.add(new File(getApkPluginPath(context), "sdk1.dex"));
        dexs.add(new File(getApkPluginPath(context), "sdk2.dex"));
        dexs.add(new File(getApkPluginPath(context), "sdk3.dex"));
        return dexs;
    }

    /**
     * 获取插件中的res路径
     * @param context 上下文
     * @return res路径
     */
    public static File getApkPluginRes(Context context) {
        return new File(getApkPluginPath(context), "res");
    }

    /**
     * 获取插件中的配置信息
     * @param context 上下文
     * @return 配置信息
     */
    public static File getApkPluginConfig(Context context) {
        return new File(getApkPluginPath(context) + "config.properties");
    }

    /**
     * 插件中的libs路径
     */
    public static File getApkPluginConfigLibs(Context context) {
        // The leading slash in the child still resolves under the plugin folder, because File
        // joins a child path onto its parent.
        return new File(getApkPluginPath(context), "/sdk/libs");
    }

    /**
     * armeabi 路径
     */
    public static File armFile(Context context) {
        // checkLoadApk's loadDex passes this folder as the native library search path.
        return new File(getApkPluginPath(context), "/armeabi");
    }
}
