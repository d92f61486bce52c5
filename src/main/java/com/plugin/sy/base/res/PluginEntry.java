/*
 * Holds the plugin's Resources in static state and resolves resource ids against them, falling
 * back to the caller's Context when the plugin lookup fails. setPluginResources must run first; it
 * also sets the loaded flag and empties the cache. getResource probes each id's value type to pick
 * a loader, caches the first non-null value per id across both sources, and returns it through an
 * unchecked cast. The typed wrappers at the end therefore rely on the id really having that type.
 * getPluginLayoutInflater builds an inflater whose context carries the plugin resources.
 */
package com.plugin.sy.base.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import java.util.HashMap;
import java.util.Map;

/**
 * @des 获取插件资源
 */
public class PluginEntry {

    private static final String TAG = "sy-sdk-hotfix";
    //插件资源
    private static Resources mPluginResources;


    public static Resources getPluginResources() {
        return mPluginResources;
    }

    /**
     * 首次加载到插件资源时，进行设置
     *
     * @param pluginResources
     */
    public static void setPluginResources(Resources pluginResources) {
        mPluginResources = pluginResources;
        // The flag mirrors whether the resources are non-null, so passing null unloads the plugin
        // and sends getResource back to Context lookups only.
        isPluginResourceLoaded = pluginResources != null;
        // The cache is emptied because it may hold values from the previous resources under the
        // same ids, which would otherwise keep being returned.
        sResourceCache.clear();
    }

    //缓存插件资源，提高性能
    private static final Map<Integer, Object> sResourceCache = new HashMap<>();

    //标记是否加载好了插件资源
    private static boolean isPluginResourceLoaded;

    public static boolean isPluginResourceLoaded() {
        return isPluginResourceLoaded;
    }

    /**
     * 获取插件里的LayoutInflater
     *
     * @param baseContext
     * @return
     */
    public static LayoutInflater getPluginLayoutInflater(Context baseContext) {
        if (mPluginResources == null) {
            Log.e(TAG, "mPluginResources is null, can not create LayoutInflater");
            return null;
        }
        // getSystemService(Class) exists only from API 23, so older devices take the inflater from
        // LayoutInflater.from. Both paths clone it into a PluginContextThemeWrapper built with the
        // plugin resources and theme id 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return LayoutInflater.from(baseContext).cloneInContext(new PluginContextThemeWrapper(baseContext, 0, mPluginResources));
        }
        LayoutInflater layoutInflater = baseContext.getSystemService(LayoutInflater.class);
        return layoutInflater.cloneInContext(new ContextThemeWrapper(baseContext, 0))
                .cloneInContext(new PluginContextThemeWrapper(baseContext, 0, mPluginResources));
    }

    /**
     * 获取资源值
     * @param context 上下文
     * @param id 资源 id
     */
    public static <T> T getResource(Context context, int id) {
        // This stops only when there is neither a context nor loaded plugin resources. With a null
        // context and a failed plugin lookup, context.getResources throws below, and the catch
        // logs it before null is returned.
        if (context == null && !isPluginResourceLoaded) {
            Log.e(TAG, "Invalid params! context or id is null：context=" + context +", isPluginResourceLoaded=" + isPluginResourceLoaded);
            return null;
        }

        //缓存优先
        Object cache = sResourceCache.get(id);
        // The cache is keyed by id alone and shared by plugin and context values, so a hit returns
        // whichever source answered first.
        if (cache != null) {
            return (T) cache;
        }

        if (mPluginResources != null) {
            try {
                Object resourceValue = null;
                // Probe order decides the returned type. Anything getDrawable accepts, but a color
                // value, comes back as a Drawable; otherwise the order is string, RGB8 color, then
                // getResourceByType.
                if (isDrawable(mPluginResources, id)) {
                    resourceValue = mPluginResources.getDrawable(id, null);
                } else if (isResourceOfType(mPluginResources, id, TypedValue.TYPE_STRING)) {
                    resourceValue = mPluginResources.getString(id);
                } else if (isColor(mPluginResources, id)) {
                    resourceValue = getColor(mPluginResources, id, null);
                } else {
                    // Example: an ARGB8 color fails isDrawable because of its color type and fails
                    // isColor, which accepts only RGB8, so it lands here and comes back as an
                    // Integer. A dimension also ends here and comes back as a Float.
                    resourceValue = getResourceByType(mPluginResources, id);
                }
                
                // Null results are not cached, so an id that fails is looked up again on every
                // call.
                if (resourceValue != null) {
                    sResourceCache.put(id, resourceValue);
                    return (T) resourceValue;
                }
            } catch (Resources.NotFoundException e) {
                Log.w(TAG, "Plugin resource not found. Fallback to Context resource, id=" + id, e);
            } catch (Exception e) {
                Log.e(TAG, "Error get plugin resource. Fallback to Context resource, id=" + id, e);
            }
        }
        
        try {
            // 处理Context资源
            Object resourceValue = null;
            // The probe order matches the plugin branch, but ContextCompat loads drawables and
            // colors with the context's theme, while the plugin branch passes a null theme.
            if (isDrawable(context.getResources(), id)) {
                resourceValue = ContextCompat.getDrawable(context, id);
            } else if (isString(context, id)) {
                resourceValue = context.getString(id);
            } else if (isColor(context.getResources(), id)) {
                resourceValue = ContextCompat.getColor(context, id);
            } else {
                resourceValue = getResourceByType(context.getResources(), id);
            }
            
            if (resourceValue != null) {
                sResourceCache.put(id, resourceValue);
                return (T) resourceValue;
            }
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Context resource not found either, id=" + id, e);
        } catch (Exception e) {
            Log.e(TAG, "Error get context resource, id=" + id, e);
        }
        return null;
    }

    /**
     * resources.getColor()
     */
    private static Integer getColor(Resources resources, int id, Resources.Theme theme) {
        // The getColor overload that takes a Theme exists only from API 23; below that, the theme
        // argument is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return resources.getColor(id, theme);
        } else {
            return resources.getColor(id);
        }
    }

    /**
     * Probes by actually loading the drawable, so every non-drawable id pays one failed load. A
     * color value is no drawable here, though getDrawable would wrap it in a ColorDrawable.
     */
    private static boolean isDrawable(Resources resources, int id) {
        try {
            TypedValue typedValue = new TypedValue();
            resources.getValue(id, typedValue, true);
            if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return false;
            }
            resources.getDrawable(id, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isString(Context context, int id) {
        return isResourceOfType(context, id, TypedValue.TYPE_STRING);
    }

    private static boolean isColor(Resources resources, int id) {
        // Only TYPE_INT_COLOR_RGB8 matches here; the other color formats are picked up later by
        // getResourceByType.
        return isResourceOfType(resources, id, TypedValue.TYPE_INT_COLOR_RGB8);
    }

    /**
     * 判断资源类型
     */
    private static boolean isResourceOfType(Resources resources, int id, int expectedType) {
        try {
            TypedValue typedValue = new TypedValue();
            // resolveRefs true follows references, so an alias to a string reports the string's
            // type rather than TYPE_REFERENCE.
            resources.getValue(id, typedValue, true);
            return typedValue.type == expectedType;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断资源类型
     * 判断当前资源是否为指定的资源类型
     */
    private static boolean isResourceOfType(Context context, int id, int expectedType) {
        try {
            TypedValue typedValue = new TypedValue();
            context.getResources().getValue(id, typedValue, true);
            return typedValue.type == expectedType;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 根据类型获取资源值
     */
    private static <T> T getResourceByType(Resources resources, int id) {
        TypedValue typedValue = new TypedValue();
        // Unlike the probes, this getValue call is not wrapped in a try, so a missing id throws
        // NotFoundException up to getResource, which catches it.
        resources.getValue(id, typedValue, true);

        if (typedValue.type == TypedValue.TYPE_DIMENSION) {
            return (T) (Float) resources.getDimension(id);
        } else if (typedValue.type == TypedValue.TYPE_INT_BOOLEAN) {
            return (T) (Boolean) resources.getBoolean(id);
        } else if (typedValue.type == TypedValue.TYPE_INT_COLOR_ARGB8 || typedValue.type == TypedValue.TYPE_INT_COLOR_ARGB4 || typedValue.type == TypedValue.TYPE_INT_COLOR_RGB8 || typedValue.type == TypedValue.TYPE_INT_COLOR_RGB4) {
            return (T) getColor(resources, id, null);
        } else {
            // Any other type is read as text, so the caller receives a CharSequence.
            return (T) resources.getText(id);
        }
    }

    /**
     * In these typed wrappers the erased cast to the declared type happens on return, so an id of
     * another type, such as a drawable id passed to getString, throws ClassCastException from the
     * wrapper instead of returning null.
     */
    public static Drawable getDrawable(Context context, int id) {
        return getResource(context, id);
    }

    public static String getString(Context context, int id) {
        return getResource(context, id);
    }

    public static Integer getColor(Context context, int id) {
        return getResource(context, id);
    }
}
