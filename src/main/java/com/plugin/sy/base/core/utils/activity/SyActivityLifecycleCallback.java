/*
 * Keeps an ordered record of the app's live activities by hooking the Application lifecycle: each
 * created activity is appended to a stack and removed again when destroyed, so the last element is
 * the newest one still alive. The one shared instance comes from getInstance and must be
 * registered with the Application before any activity can be tracked. The lookup methods read that
 * stack. getCurrentValidActivity combines them: it skips a finishing top activity and, when the
 * stack yields nothing usable, reads the framework's own activity table by reflection, using
 * handles that are looked up once and cached in static fields.
 */
package com.plugin.sy.base.core.utils.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.Stack;

public class SyActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = "sy-activity";

    /**
     * The constructor is private and INSTANCE is the only object, so all callers share one stack
     * and one registration flag.
     */
    private SyActivityLifecycleCallback() {
    }

    /**
     * Set by the first register call so that later calls skip registering this listener a second
     * time.
     */
    private boolean mIsRegister = false;
    /**
     * Ordered by creation time: index 0 is the oldest tracked activity and the last element is the
     * newest. It only ever holds activities created after register has run.
     */
    private final Stack<Activity> activityStack = new Stack<>();

    private static final SyActivityLifecycleCallback INSTANCE = new SyActivityLifecycleCallback();

    public static SyActivityLifecycleCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // add appends at the end, so the newest created activity becomes lastElement, which
        // getCurrentActivity reads.
        activityStack.add(activity);
        Log.d(TAG, "onActivityCreated: " + activity.toString());
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // remove drops the first matching entry. An activity destroyed before register ran was
        // never added, so the stack stays unchanged.
        activityStack.remove(activity);
        Log.d(TAG, "onActivityDestroyed: " + activity.toString());
    }

    /**
     * 注册层生命周期监听
     *
     * @param application
     */
    public void register(Application application) {
        if (!mIsRegister) {
            application.registerActivityLifecycleCallbacks(this);
            mIsRegister = true;
        }
    }

    /**
     * 获取第一个activity
     *
     * @return Activity
     */
    public Activity getLastActivity() {
        // firstElement is the oldest tracked activity still alive. The isEmpty check returns null
        // instead of letting firstElement throw NoSuchElementException.
        if (!activityStack.isEmpty()) {
            return activityStack.firstElement();
        }
        return null;
    }

    /**
     * 获取最前面的activity
     *
     * @return Activity
     */
    public Activity getCurrentActivity() {
        // This is the newest created activity not yet destroyed, which need not be the resumed
        // one, because the start, resume and pause callbacks record nothing.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 获取当前有效的Activity，如果当前Activity已经finish，取倒数第二个
     * 仍无效时通过反射查找，都找不到返回null
     * @return Activity
     */
    public Activity getCurrentValidActivity() {
        try {
            // Example: with stack [A, B] and B finishing, A is returned. If A is also finishing,
            // or the stack is empty, the reflection path decides. Tracked candidates are checked
            // only with isFinishing, while a reflected activity must also pass isActivityValid.
            Activity currentActivity = getCurrentActivity();
            // 检查当前Activity是否有效
            if (currentActivity != null && currentActivity.isFinishing()) {
                // 当前Activity已经finish，获取倒数第二个
                currentActivity = getPenultimateActivity();
            }
            
            // 如果获取到的Activity仍然无效，尝试通过反射方式获取
            if (currentActivity == null || currentActivity.isFinishing()) {
                Activity reflectionActivity = getActivityByReflection();
                if (reflectionActivity != null && isActivityValid(reflectionActivity) && !reflectionActivity.isFinishing()) {
                    Log.d(TAG, "getCurrentValidActivity: using reflection fallback");
                    return reflectionActivity;
                }
                Log.w(TAG, "getCurrentValidActivity: no valid activity found");
                return null;
            }
            
            return currentActivity;
        } catch (Exception e) {
            // Any exception during the lookup is logged and turned into null, so callers must
            // always handle a null result.
            Log.e(TAG, "getCurrentValidActivity error: ", e);
            return null;
        }
    }

    /**
     * 获取倒数第二个
     *
     * @return Activity
     */
    public Activity getPenultimateActivity() {
        Activity penultimateActivity = null;
        try {
            // With zero or one tracked activity there is no second-to-last entry, so null is
            // returned.
            if (activityStack.size() > 1) {
                int penultimateIndex = activityStack.size() - 2;
                penultimateActivity = activityStack.get(penultimateIndex);
                // This branch runs only when the same instance sits in both of the last two slots.
                // Example: [A, B, B] finds B first at index 1 and returns A; [B, B] finds index 0
                // and, since the size is 2, returns lastElement, which is B itself.
                if (getCurrentActivity() == penultimateActivity) {
                    int index = activityStack.indexOf(getCurrentActivity());
                    if (index > 0) {
                        penultimateActivity = activityStack.get(index - 1);
                    } else if (activityStack.size() == 2) {
                        penultimateActivity = activityStack.lastElement();
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "getPenultimateActivity: ", e);
        }
        return penultimateActivity;
    }

    /**
     * 检查Activity是否有效（没有被销毁）
     * @param activity Activity对象
     * @return boolean 是否有效
     */
    private boolean isActivityValid(Activity activity) {
        if (activity == null) {
            return false;
        }
        
        try {
            // isDestroyed exists only from API 17, so older devices skip this check and rely on
            // the window and context checks below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return false;
            }
            if (activity.getWindow() == null) {
                return false;
            }
            try {
                // The returned context is discarded; the call serves only as a probe that fails by
                // throwing.
                activity.getApplicationContext();
                return true;
            } catch (Exception e) {
                Log.w(TAG, "Activity context is invalid: " + e.getMessage());
                return false;
            }
        } catch (Exception e) {
            Log.w(TAG, "Activity validation failed: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 缓存反射对象，提高性能
     */
    private static volatile Class<?> sActivityThreadClass = null;
    /**
     * These are filled once by initReflection and shared across the class. All of them are null
     * again if initialization fails.
     */
    private static volatile java.lang.reflect.Method sCurrentActivityThreadMethod = null;
    private static volatile java.lang.reflect.Field sActivitiesField = null;
    private static volatile java.lang.reflect.Field sActivityClientRecordActivityField = null;
    private static volatile java.lang.reflect.Field sActivityClientRecordPausedField = null;
    /**
     * This flag becomes true after initReflection returns even when that call failed, so a failed
     * lookup of the framework members is never retried in this process.
     */
    private static volatile boolean sReflectionInitialized = false;
    
    /**
     * 通过反射获取当前Activity（作为backup方案）
     * @return Activity对象，可能为null
     */
    private Activity getActivityByReflection() {
        try {
            // 懒加载初始化反射对象，只初始化一次
            if (!sReflectionInitialized) {
                // Double-checked locking: the volatile flag lets later calls skip the lock, and
                // the second check inside the lock stops two threads from both running
                // initReflection.
                synchronized (SyActivityLifecycleCallback.class) {
                    if (!sReflectionInitialized) {
                        initReflection();
                        sReflectionInitialized = true;
                    }
                }
            }
            
            // These handles are null after a failed initialization, which makes every later call
            // return null at once.
            if (sActivityThreadClass == null || sCurrentActivityThreadMethod == null) {
                return null;
            }
            
            // 获取ActivityThread实例
            Object activityThread = sCurrentActivityThreadMethod.invoke(null);
            if (activityThread == null) {
                return null;
            }
            
            // 获取活动的Activity映射
            if (sActivitiesField == null) {
                return null;
            }
            Object activitiesMap = sActivitiesField.get(activityThread);
            
            // instanceof also rejects null, so a missing table ends the lookup.
            if (!(activitiesMap instanceof java.util.Map)) {
                return null;
            }
            
            @SuppressWarnings("unchecked")
            java.util.Map<Object, Object> activities = (java.util.Map<Object, Object>) activitiesMap;
            
            // 遍历找到未暂停的Activity
            for (Object activityClientRecord : activities.values()) {
                if (activityClientRecord == null) {
                    continue;
                }
                
                // 检查paused状态（如果字段存在）
                if (sActivityClientRecordPausedField != null) {
                    try {
                        Object pausedObj = sActivityClientRecordPausedField.get(activityClientRecord);
                        // Only a Boolean true skips the record. A missing paused field, a failed
                        // read or a non-Boolean value lets the record through.
                        if (pausedObj instanceof Boolean && (Boolean) pausedObj) {
                            continue; // 跳过已暂停的Activity
                        }
                    } catch (Exception e) {
                        // 忽略字段访问异常
                    }
                }
                
                // 获取Activity对象
                if (sActivityClientRecordActivityField != null) {
                    // If the activity field handle is null, no record can yield an activity, so
                    // the loop ends and null is returned.
                    try {
                        Object activityObj = sActivityClientRecordActivityField.get(activityClientRecord);
                        if (activityObj instanceof Activity) {
                            Activity activity = (Activity) activityObj;
                            if (isActivityValid(activity)) {
                                Log.d(TAG, "Found activity via reflection: " + activity.getClass().getSimpleName());
                                return activity;
                            }
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "Failed to get activity from record: " + e.getMessage());
                    }
                }
            }
            
            return null;
        } catch (Exception e) {
            Log.w(TAG, "Reflection method failed: " + e.getMessage());
            return null;
        }
    }
    
    /**
     * 初始化反射相关字段和方法（懒加载，只执行一次）
     */
    private static void initReflection() {
        // A missing ActivityThread member or a missing activity field reaches the outer catch and
        // clears every cache. A missing record class is only logged and leaves both record fields
        // null. A missing paused field only disables the pause check.
        try {
            // 获取ActivityThread类
            sActivityThreadClass = Class.forName("android.app.ActivityThread");
            
            // 获取currentActivityThread方法
            sCurrentActivityThreadMethod = sActivityThreadClass.getDeclaredMethod("currentActivityThread");
            // setAccessible lifts Java access checks on these non-public framework members.
            sCurrentActivityThreadMethod.setAccessible(true);
            
            // 获取mActivities字段
            sActivitiesField = sActivityThreadClass.getDeclaredField("mActivities");
            sActivitiesField.setAccessible(true);
            
            // 获取ActivityClientRecord类和相关字段（尝试获取，失败也不影响主流程）
            try {
                Class<?> activityClientRecordClass = Class.forName("android.app.ActivityThread$ActivityClientRecord");
                
                // 获取activity字段
                sActivityClientRecordActivityField = activityClientRecordClass.getDeclaredField("activity");
                sActivityClientRecordActivityField.setAccessible(true);
                
                // 尝试获取paused字段（可能不存在）
                try {
                    sActivityClientRecordPausedField = activityClientRecordClass.getDeclaredField("paused");
                    sActivityClientRecordPausedField.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    Log.d(TAG, "ActivityClientRecord.paused field not found, will skip pause state check");
                    // 字段不存在，后续不检查pause状态
                }
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "ActivityClientRecord class not found: " + e.getMessage());
            }
            
            Log.d(TAG, "Reflection initialization completed successfully");
        } catch (Exception e) {
            Log.w(TAG, "Reflection initialization failed: " + e.getMessage());
            // 清空所有缓存，后续调用会直接返回null
            sActivityThreadClass = null;
            sCurrentActivityThreadMethod = null;
            sActivitiesField = null;
            sActivityClientRecordActivityField = null;
            sActivityClientRecordPausedField = null;
        }
    }
}
