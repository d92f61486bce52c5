/*
 * Builds a second Resources object whose AssetManager holds both the host app's own APK and the
 * plugin resource file, and shares it as a process-wide singleton. Construction runs init once: it
 * creates a fresh AssetManager, reflectively adds the host APK path first and the plugin path
 * second, then wraps the result with the host's display metrics and configuration. Any failure in
 * init is logged and swallowed, leaving getResources and getAssetManager returning null for the
 * singleton's lifetime.
 */
package com.sy.core.lib.res;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.sy.core.lib.SdkPluginPath;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class ResHelper {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile ResHelper mInstance;
    private Resources mResources;

    private AssetManager mAssetManager;

    private ResHelper(Context context) {
        init(context);
    }

    /**
     * Only the Context from the first call is used; later calls return the existing instance
     * whatever Context they pass.
     */
    public static ResHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ResHelper.class) {
                if (mInstance == null) {
                    mInstance = new ResHelper(context);
                }
            }
        }
        return mInstance;
    }

    private void init(Context context) {
        try {
            //获取插件资源路径
            AssetManager asset = AssetManager.class.newInstance();//创建AssetManager
            @SuppressLint("DiscouragedPrivateApi")
            Method method = asset.getClass().getMethod("addAssetPath", String.class);//获取到函数对象
            String resPluginPath = SdkPluginPath.getApkPluginRes(context).getAbsolutePath();
            Log.e("sy-sdk-hotfix", "ResHelper res的路径--->" + resPluginPath);
            //加载原生资源
            String apkPath = baseApkPath(context);
            // When the host path cannot be found, only the plugin path is added, so host resources
            // are absent from the combined set.
            if (!TextUtils.isEmpty(apkPath)) {
                Log.e("sy-sdk-hotfix", "ResHelper 重设原生资源--->" + apkPath);
                method.invoke(asset, apkPath);
            }
            //将外置的apk的AssetManager添加到AssetManager中
            Log.e("sy-sdk-hotfix", "ResHelper 设置外置资源resFilePath--->" + resPluginPath);
            // Added after the host APK, so both sets of resources resolve through the same
            // AssetManager.
            method.invoke(asset, resPluginPath);//添加路径
            //创建 在调用R文件的内容时 最终被Resource代理的Resource来调用  所以我们要创建之
            mResources = new Resources(asset, context.getResources().getDisplayMetrics(),
                    context.getResources().getConfiguration());//传入的是插件的AssetManager
            //实例化mAssetManager  在获取外置apk的AssetManager要用
            mAssetManager = mResources.getAssets();
            Log.e("sy-sdk-hotfix", "ResHelper mResources end--->" + mResources);
        } catch (Exception e) {
            Log.e("sy-sdk-hotfix", "ResHelper init error--->" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取原始的apk的路径 用于 加载原生资源用
     */
    public String baseApkPath(Context context) {
        // Prefers the package resource path; only when that is null does it read the first output
        // line of the shell command "pm path". Cutting from the first '/' strips any prefix, so
        // "package:/data/app/x/base.apk" becomes "/data/app/x/base.apk". An IOException yields
        // null.
        try {
            String publicSource = context.getApplicationContext().getPackageResourcePath();
            if (publicSource == null) {
                Process mProcess = Runtime.getRuntime().exec("pm path " + context.getPackageName());
                BufferedReader mBReader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
                publicSource = mBReader.readLine();
            }
            return publicSource.substring(publicSource.indexOf("/"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public AssetManager getAssetManager() {
        return mAssetManager;
    }

    public Resources getResources() {
        return mResources;
    }

}
