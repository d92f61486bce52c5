/*
 * Loads a downloaded plugin's dex files and resources into the host app, then drives a launcher
 * class inside it through reflection: launch, initSdk and four Activity callbacks, all static
 * methods. loadPlugin checks for a local plugin on an io thread and hands off to checkLoadApk.
 * checkLoadApk merges the dex files, injects resources, resolves the launcher and calls launch,
 * and on success marks the plugin loaded and runs any init that is waiting. initPluginSdk is the
 * direct init path. The static fields clazzLauncher, isLoadPlugin, isInitSDK, the Activity and the
 * config are shared by these paths, and every reflective call swaps the thread's context class
 * loader and restores it in a finally block.
 */
package com.sy.core.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.plugin.sy.base.LaunchParameter;
import com.plugin.sy.base.PluginConstant;
import com.plugin.sy.base.core.model.SyInitConfig;
import com.plugin.sy.base.res.PluginEntry;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.sy.core.lib.ext.DexMerger;
import com.sy.core.lib.ext.SDKCore;
import com.sy.core.lib.listener.OnPluginLoadListener;
import com.sy.core.lib.res.ResHelper;
import com.sy.core.lib.res.ResourceUtils;
import com.sy.core.lib.utils.SpUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class PluginInvokeManager {

    //插件名称
    private static final String PLUGIN_NAME = "com.torritor.sy.hotfix.PluginLauncher";
    /**
     * getMethod matches on name and exact parameter types, so each of these names must exist in
     * the plugin with the signature passed alongside it.
     */
    private static final String PLUGIN_METHOD_LAUNCH = "launch";
    //初始化SDK
    private static final String PLUGIN_METHOD_INIT_SDK = "initSdk";
    //onActivityResult
    private static final String PLUGIN_METHOD_ON_ACTIVITY_RESULT = "onActivityResult";
    //onRequestPermissionsResult
    private static final String PLUGIN_METHOD_ON_REQUEST_PERMISSIONS_RESULT = "onRequestPermissionsResult";
    //onConfigurationChanged
    private static final String PLUGIN_METHOD_ON_CONFIGURATION_CHANGED = "onConfigurationChanged";
    //onNewIntent
    private static final String PLUGIN_METHOD_ON_NEW_INTENT = "onNewIntent";

    /**
     * Set only by initPluginSdk, so a non-null value means the host has asked for init;
     * checkLoadApk reads it to decide whether to run the deferred initSdk.
     */
    private static WeakReference<Activity> activityWeakReference;
    /**
     * The caller's config, stored by initPluginSdk with the Activity for the deferred init.
     */
    private static SyInitConfig syInitConfig;
    /**
     * 已经加载插件
     */
    private static boolean isLoadPlugin;

    /**
     * Set to true once the plugin's initSdk answered, by initSdk() or by initPluginSdk.
     */
    private static boolean isInitSDK;

    /**
     * Assigned before launch is invoked, so it can be non-null even when launch then fails;
     * initSdk, initPluginSdk and invokePluginMethod reuse it so they reach the class from the same
     * loader as launch.
     */
    private static Class<?> clazzLauncher;

    /**
     * 加载插件
     *
     * @param listener 插件加载监听器
     */
    public static void loadPlugin(final LaunchParameter launchParameter , final OnPluginLoadListener listener) {
        // 检查本地插件版本状态
        LogUtils.i("sy-sdk-plugin", "开始加载插件(loadPlugin)--------入口--------");

        // This early return gives the listener no callback at all.
        if (isLoadPlugin) {
            return;
        }
        // The Application comes from a weak reference, so the helpers below receive whatever the
        // reference still holds.
        Application context = launchParameter.getApplicationWeakReference().get();

        // There is no observeOn, so the lambda, checkLoadApk and the listener callbacks all run on
        // the io scheduler thread, not the main thread.
        PluginHelper.checkLocalPlugin(context)
                .subscribeOn(Schedulers.io())
                .subscribe(isLocalPluginExists -> {
                    // A non-empty value marks a rollback. Both keys are cleared before branching,
                    // but the local copy keeps the old value for the failure report below.
                    String isPluginRollback = SpUtil.getSpValue(context,
                            "sp_key_plugin_cancel_load_status", "");
                    if (! TextUtils.isEmpty(isPluginRollback)) {
                        // 插件回滚流程
                        SpUtil.setSpValue(context, "sp_key_plugin_record_id", "");
                        SpUtil.setSpValue(context,
                                "sp_key_plugin_cancel_load_status", "");
                    }
                    // Example: a local plugin exists and no rollback is pending, so this goes to
                    // checkLoadApk, which reports success or failure to the listener itself.
                    if (isLocalPluginExists){
                        LogUtils.i("sy-sdk-plugin", "加载判断本地插件(loadPlugin->checkLocalPlugin)----------存在本地解压插件");
                        checkLoadApk(context , launchParameter,listener);
                    }else {
                        LogUtils.i("sy-sdk-plugin", "加载判断本地插件(loadPlugin->checkLocalPlugin)----------插件回滚状态="+(!TextUtils.isEmpty(isPluginRollback)));
                        if (!TextUtils.isEmpty(isPluginRollback)){
                            PluginHelper.reportPluginLoadFailed(context , "插件回滚异常" , PluginConstant.VALUE_PLUGIN_CANCEL_FAILED_REPORT_STATUS);
                        }
                        // With no local plugin the listener fails at once, and plugin info is
                        // still requested afterwards on both branches.
                        listener.onFail("插件加载失败");
                    }
                    //请求插件信息
                    PluginHelper.requestPluginInfo(context);
                });
    }

    /**
     * 检查是否存在插件包，若存在则加载
     *
     * @param context  上下文
     * @param listener 加载回调监听器
     */
    private static void checkLoadApk(Context context , final LaunchParameter launchParameter , final OnPluginLoadListener listener) {
        LogUtils.i("sy-sdk-plugin", "检查是否加载了插件(checkLoadApk)--------开始检查");
        // Second guard, because the plugin may have been loaded between loadPlugin's check and
        // this io-thread call.
        if (isLoadPlugin) {
            LogUtils.i("sy-sdk-plugin", "检查是否加载了插件(checkLoadApk)--------已经加载插件");
            return;
        }
        // 获取插件路径
        String errorMsg = "";
        // The list always has the same three fixed names, whether or not those files exist on
        // disk.
        List<File> sdkDexs = SdkPluginPath.getApkPluginDexList(context);
        // From here on failures go to PluginHelper.reportPluginLoadFailed, and the listener hears
        // onFail at the end.
        if (sdkDexs.isEmpty()){
            errorMsg = "dex列表加载失败了, 原因不存在";
            Log.e("sy-sdk-hotfix", errorMsg);
            LogUtils.i("sy-sdk-plugin", "检查是否加载了插件(checkLoadApk->getApkPluginDexList)--------获取dex路径=errorMsg="+errorMsg);
            PluginHelper.reportPluginLoadFailed(context , errorMsg , PluginConstant.VALUE_PLUGIN_LOAD_FAILED_REPORT_STATUS);
        }else {
            Throwable throwable = null;
            try {
                // Returns an error message, empty on success. A non-empty one is reported with the
                // load-error status, but loading still goes on to resources and the launcher
                // lookup.
                errorMsg = DexMerger.mergeDexFiles(context , sdkDexs);
                if (!TextUtils.isEmpty(errorMsg)){
                    PluginHelper.reportPluginLoadFailed(context , errorMsg , PluginConstant.VALUE_PLUGIN_LOAD_ERROR_REPORT_STATUS);
                }
                // 加载资源
                Log.e("sy-sdk-hotfix", "injectResource start time="+System.currentTimeMillis());
                LogUtils.i("sy-sdk-plugin", "检查是否加载了插件(checkLoadApk->injectResource())--------解压资源开始");
                // This one loader serves resource injection, the context class loader swap and the
                // lookup of the launcher class.
                ClassLoader parent = context.getClassLoader();
                ResourceUtils.getInstance().injectResource(context, parent);
                Log.e("sy-sdk-hotfix", "injectResource end time="+System.currentTimeMillis());

                LogUtils.i("sy-sdk-plugin", "检查是否加载了插件(checkLoadApk->setPluginResources())--------合并资源开始");
                // Must come after injectResource, since the resources handed to PluginEntry are
                // read from ResHelper once injection is done.
                PluginEntry.setPluginResources(ResHelper.getInstance(context).getResources());
                // 加载插件类 - 使用合并dex后的ClassLoader
                Class<?> clazz;
                
                
                // 保存原始的ContextClassLoader
                ClassLoader originalContextClassLoader = Thread.currentThread().getContextClassLoader();
                try {
                    // 设置当前线程的ContextClassLoader为应用的ClassLoader
                    Thread.currentThread().setContextClassLoader(parent);
                    
                    Log.w("sy-sdk-hotfix", "使用 ClassLoader: " + parent);
                    Log.w("sy-sdk-hotfix", "原始 ContextClassLoader: " + originalContextClassLoader);
                    // initialize is true, so the launcher's static initializers run here; an Error
                    // they throw is caught by the Throwable clause below.
                    clazz = Class.forName(PLUGIN_NAME , true, parent);
                    clazzLauncher = clazz;
                    Log.w("sy-sdk-hotfix", "reflected Class: " + clazz + ", ClassLoader: " + clazz.getClassLoader());
                    
                    Method method = clazz.getMethod(PLUGIN_METHOD_LAUNCH , LaunchParameter.class);
                    Log.w("sy-sdk-hotfix", "reflected Method: " + method + "\n" + launchParameter.toString());
                    // Static call with a null receiver. Any non-null return counts as success;
                    // null leaves the try and goes to the failure report.
                    Object launchResult = method.invoke(null, launchParameter);
                    Log.w("sy-sdk-hotfix", "reflected Object: " + launchResult);
                    
                    // isLoadPlugin becomes true only after onSuccess returns. If onSuccess calls
                    // initPluginSdk, that call only stores the Activity and the config, and initSdk
                    // below then runs with them. Both sides hold the class lock, so init runs once
                    // whichever thread comes first.
                    if (launchResult != null){
                        LogUtils.i("sy-sdk-plugin", "检查是否加载了插件(checkLoadApk)--------插件加载成功");
                        Log.e("sy-sdk-hotfix", "plugin load success");
                        // 插件加载成功后，安全地进行代理诊断
                        safeRunProxyDiagnostic();
                        listener.onSuccess();
                        // This is the same monitor that the static synchronized initPluginSdk
                        // holds.
                        synchronized (PluginInvokeManager.class) {
                            isLoadPlugin = true;
                            if (activityWeakReference != null){
                                initSdk();
                            }
                        }
                        //检测加载的插件是否支持更新
                        PluginHelper.checkNetWorkVersionLoadStatus(context);
                        // Returning here skips the failure report and the onFail at the end.
                        return; // 成功时直接返回
                    }
                } finally {
                    // 恢复原始的ContextClassLoader
                    Thread.currentThread().setContextClassLoader(originalContextClassLoader);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throwable = e;
                Log.e("sy-sdk-hotfix", "IllegalAccessException: " + e.getMessage());
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                throwable = e;
                Log.e("sy-sdk-hotfix", "NoSuchMethodException: " + e.getMessage());
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                throwable = e;
                Log.e("sy-sdk-hotfix", "InvocationTargetException: " + e.getMessage());
                // 获取真正的异常
                Throwable targetException = e.getTargetException();
                if (targetException != null) {
                    Log.e("sy-sdk-hotfix", "目标异常: " + targetException.getClass().getName() + " - " + targetException.getMessage());
                    targetException.printStackTrace();
                    
                    // 特殊处理ExceptionInInitializerError
                    if (targetException instanceof ExceptionInInitializerError) {
                        ExceptionInInitializerError initError = (ExceptionInInitializerError) targetException;
                        Throwable cause = initError.getCause();
                        if (cause != null) {
                            Log.e("sy-sdk-hotfix", "静态初始化异常根因: " + cause.getClass().getName() + " - " + cause.getMessage());
                        }
                    }
                    
                    // 特殊处理InvocationHandler相关异常
                    if (targetException instanceof IllegalArgumentException && 
                        targetException.getMessage() != null && 
                        targetException.getMessage().contains("InvocationHandler")) {
                        Log.e("sy-sdk-hotfix", "可能是ClassLoader冲突或RxJava重新打包问题");
                        Log.e("sy-sdk-hotfix", "当前ContextClassLoader: " + Thread.currentThread().getContextClassLoader());
                        Log.e("sy-sdk-hotfix", "应用ClassLoader: " + context.getClassLoader());
                        if (clazzLauncher != null) {
                            Log.e("sy-sdk-hotfix", "插件类ClassLoader: " + clazzLauncher.getClassLoader());
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                throwable = e;
                Log.e("sy-sdk-hotfix", "ClassNotFoundException: " + e.getMessage());
                Log.e("sy-sdk-hotfix", "尝试加载的类: " + PLUGIN_NAME);
            } catch (Exception e) {
                e.printStackTrace();
                throwable = e;
                Log.e("sy-sdk-hotfix", "Exception: " + throwable.getClass().getName() + " - " + e.getMessage());
            } catch (Throwable e) {
                // Catches Errors too, for example ExceptionInInitializerError or
                // NoClassDefFoundError raised by Class.forName.
                throwable = e;
                throwable.printStackTrace();
                Log.e("sy-sdk-hotfix", "Throwable: " + throwable.getClass().getName() + " - " + throwable.getMessage());
            }
            // Reached after any caught throwable or a null launch result. In the null case
            // throwable stays null, and Log.getStackTraceString then gives an empty string for the
            // report.
            Log.e("sy-sdk-hotfix", "plugin 加载失败");
            LogUtils.i("sy-sdk-plugin", "检查是否加载了插件(checkLoadApk)--------插件加载失败");
            // 上报插件加载失败信息
            PluginHelper.reportPluginLoadFailed(context, Log.getStackTraceString(throwable), PluginConstant.VALUE_PLUGIN_LOAD_FAILED_REPORT_STATUS);
        }
        // Shared by the empty-list branch and every failure path, so the listener hears exactly
        // one onFail whenever onSuccess was not reached.
        listener.onFail("插件加载失败");
    }


    /**
     * 加载dex
     *
     * @param context 上下文
     * @param dex     dex文件
     */
    private static ClassLoader loadDex(Context context, File dex) {
        // Builds a separate DexClassLoader for one dex file, or returns null when anything in the
        // setup throws.
        try {
            File cacheDir;
            // API 21推荐使用code_cache, 之前版本使用file
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // API 21 and later use the app's code cache directory as the optimized-dex output;
                // earlier versions use a private app directory.
                cacheDir = context.getCodeCacheDir();
            } else {
                cacheDir = context.getDir("external_dex", Context.MODE_PRIVATE);
            }
            // Native libraries are searched in the plugin's armeabi folder, and the parent is the
            // loader of the context's own class.
            return new DexClassLoader(dex.getAbsolutePath(),
                    cacheDir.getAbsolutePath(),
                    SdkPluginPath.armFile(context).getAbsolutePath(),
                    context.getClass().getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Its only caller is checkLoadApk, inside the class lock, after a successful launch, using the
     * Activity and config stored by initPluginSdk.
     */
    private static void initSdk() {
        try {
            Method method = clazzLauncher.getMethod(PLUGIN_METHOD_INIT_SDK,
                    WeakReference.class, SyInitConfig.class);
            Object result = method.invoke(null, activityWeakReference,
                    syInitConfig);
            // On a non-null result it marks init done, sets SDKCore.hasComplete and calls
            // SDKCore.managerQueue; the order is kept the same as in initPluginSdk.
            if (result != null) {
                isInitSDK = true;
                SDKCore.hasComplete = true;
                SDKCore.managerQueue();

                LogUtils.i("sy-sdk-plugin", "手游SDK初始化(initSdk)--------手游SDK初始化成功");
                Log.e("sy-sdk-hotfix", "initSdk load success");
                return; // 成功时直接返回，不再记录失败日志
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Failure is only logged. isInitSDK stays false, so a later initPluginSdk call made while
        // loaded tries again.
        LogUtils.i("sy-sdk-plugin", "手游SDK初始化(initSdk)--------手游SDK初始化失败");
        Log.e("sy-sdk-hotfix", "initSdk 加载失败");
    }

    /**
     * Direct init path, used when the plugin is already loaded. Otherwise it only records the
     * Activity and the config for the deferred path.
     */
    public static synchronized void initPluginSdk(WeakReference<Activity> activityWeakReference, SyInitConfig syInitConfig) {
        // 无论isLoadPlugin状态如何，都更新activityWeakReference
        PluginInvokeManager.activityWeakReference = activityWeakReference;
        // Example: called before the load finishes, so isLoadPlugin is false and the method ends
        // after storing these two fields; checkLoadApk later runs initSdk with them.
        PluginInvokeManager.syInitConfig = syInitConfig;

        Activity activity = activityWeakReference.get();
        Log.e("sy-sdk-hotfix", "initPluginSdk isLoadPlugin->" + isLoadPlugin + " isInitSDK->" + isInitSDK);
        // Runs the direct init only while loaded and not yet initialized; once isInitSDK is true,
        // later calls just replace the stored Activity and config.
        if (isLoadPlugin && !isInitSDK) {
            // 保存原始的ContextClassLoader
            ClassLoader originalContextClassLoader = Thread.currentThread().getContextClassLoader();
            try {
                // Here the context class loader comes from the Activity, not from the application
                // context used in checkLoadApk.
                ClassLoader classLoader = activity.getClassLoader();
                // 设置当前线程的ContextClassLoader为插件的ClassLoader
                Thread.currentThread().setContextClassLoader(classLoader);

                // 使用已保存的插件类引用，确保与plugin加载时使用相同的ClassLoader
                Class<?> clazz = clazzLauncher;
                // Fallback lookup for the case where no launcher class was stored by checkLoadApk.
                if (clazz == null) {
                    // 如果插件类引用为空，重新加载
                    clazz = Class.forName(PLUGIN_NAME, true, classLoader);
                    Log.w("sy-sdk-hotfix", "initPluginSdk: 重新加载插件类，ClassLoader: " + classLoader);
                }

                Method method = clazz.getMethod(PLUGIN_METHOD_INIT_SDK,
                        WeakReference.class, SyInitConfig.class);
                Object result = method.invoke(null, activityWeakReference,
                        syInitConfig);

                // Once set, later calls made while loaded only store the Activity and config.
                if (result != null) {
                    isInitSDK = true;
                    SDKCore.hasComplete = true;
                    SDKCore.managerQueue();
                    Log.e("sy-sdk-hotfix", "initPluginSdk load success");
                } else {
                    Log.e("sy-sdk-hotfix", "initPluginSdk 加载失败");
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Log.e("sy-sdk-hotfix", "initPluginSdk ClassNotFoundException: " + e.getMessage());
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                Log.e("sy-sdk-hotfix", "initPluginSdk InvocationTargetException: " + e.getMessage());
                if (e.getTargetException() != null) {
                    Log.e("sy-sdk-hotfix", "initPluginSdk 目标异常: " + e.getTargetException().getMessage());
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Log.e("sy-sdk-hotfix", "initPluginSdk IllegalAccessException: " + e.getMessage());
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                Log.e("sy-sdk-hotfix", "initPluginSdk NoSuchMethodException: " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("sy-sdk-hotfix", "initPluginSdk Exception: " + e.getClass().getName() + " - " + e.getMessage());
            } finally {
                // 恢复原始的ContextClassLoader
                Thread.currentThread().setContextClassLoader(originalContextClassLoader);
            }
        }
    }

    /**
     * 通用的插件方法调用器
     */
    private static void invokePluginMethod(WeakReference<Activity> activityWeakReference,
                                           String methodName,
                                           Class<?>[] parameterTypes,
                                           Object... args) {
        // The WeakReference itself must be non-null; only the Activity it holds may be gone.
        Activity activity = activityWeakReference.get();

        Log.e("sy-sdk-hotfix", methodName + " isLoadPlugin->" + isLoadPlugin);

        // Example: a callback arrives before loading finishes, or after the Activity was
        // collected, and it is dropped without reaching the plugin.
        if (!isLoadPlugin || activity == null) {
            return;
        }

        // 保存原始的ContextClassLoader
        ClassLoader originalContextClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            ClassLoader classLoader = activity.getClassLoader();
            // 设置当前线程的ContextClassLoader为插件的ClassLoader
            Thread.currentThread().setContextClassLoader(classLoader);

            // 使用已保存的插件类引用，确保与plugin加载时使用相同的ClassLoader
            Class<?> clazz = clazzLauncher;
            if (clazz == null) {
                // 如果插件类引用为空，重新加载
                clazz = Class.forName(PLUGIN_NAME, true, classLoader);
                Log.w("sy-sdk-hotfix", methodName + ": invokePluginMethod重新加载插件类，ClassLoader: " + classLoader);
            }

            // Primitive types must be given as int.class and not Integer.class, or this signature
            // would not match the plugin's method.
            Method method = clazz.getMethod(methodName, parameterTypes);

            // 调用方法
            method.invoke(null, args);

            Log.e("sy-sdk-hotfix", methodName + " invokePluginMethod调用成功");

        } catch (Exception e) {
            Log.e("sy-sdk-hotfix", methodName + " invokePluginMethod调用失败: " + e.getClass().getName() + " - " + e.getMessage());
            e.printStackTrace();
        } finally {
            // 恢复原始的ContextClassLoader
            Thread.currentThread().setContextClassLoader(originalContextClassLoader);
        }
    }

    /**
     * 分发Activity结果 - 由外部自己传值
     */
    public static void onActivityResult(WeakReference<Activity> activityWeakReference, int requestCode,
                                        int resultCode, Intent data) {
        // The same weak reference is used both to find the Activity's loader and as the first
        // argument to the plugin method.
        invokePluginMethod(activityWeakReference, PLUGIN_METHOD_ON_ACTIVITY_RESULT,
                new Class[]{WeakReference.class, int.class, int.class, Intent.class},
                activityWeakReference, requestCode, resultCode, data);
    }

    /**
     * 分发请求权限结果 - 由外部自己传值
     */
    public static void onRequestPermissionsResult(WeakReference<Activity> activityWeakReference, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        // The arrays are passed through as they are, matching the String[] and int[] parameter
        // types listed.
        invokePluginMethod(activityWeakReference, PLUGIN_METHOD_ON_REQUEST_PERMISSIONS_RESULT,
                new Class[]{WeakReference.class, int.class, String[].class, int[].class},
                activityWeakReference, requestCode, permissions, grantResults);
    }

    /**
     * 配置变化 - 由外部自己传值
     */
    public static void onConfigurationChanged(WeakReference<Activity> activityWeakReference, Configuration newConfig) {
        invokePluginMethod(activityWeakReference, PLUGIN_METHOD_ON_CONFIGURATION_CHANGED,
                new Class[]{WeakReference.class, Configuration.class},
                activityWeakReference, newConfig);
    }

    /**
     * 分发新的Intent - 由外部自己传值
     */
    public static void onNewIntent(WeakReference<Activity> activityWeakReference, Intent intent) {
        invokePluginMethod(activityWeakReference, PLUGIN_METHOD_ON_NEW_INTENT,
                new Class[]{WeakReference.class, Intent.class},
                activityWeakReference, intent);
    }

    /**
     * 安全地运行代理功能诊断 - 避免ClassLoader冲突
     */
    private static void safeRunProxyDiagnostic() {
        // The one-argument Class.forName uses the loader that defined this class, which after the
        // merge is the app loader.
        try {
            // 尝试使用反射调用，避免直接类型转换
            Class<?> proxyTestClass = Class.forName("com.torritor.sy.sdk.core.utils.ProxyTestUtil");
            Method runAllTestsMethod = proxyTestClass.getMethod("runAllTests");
            runAllTestsMethod.invoke(null);
            Log.i("sy-sdk-hotfix", "代理诊断完成");
        } catch (ClassNotFoundException e) {
            // A missing class is logged at debug level only, as an expected case.
            Log.d("sy-sdk-hotfix", "ProxyTestUtil不可用");
        } catch (Exception e) {
            Log.w("sy-sdk-hotfix", "代理诊断失败: " + e.getMessage());
        }
    }
}
