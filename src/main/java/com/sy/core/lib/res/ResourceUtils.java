/*
 * Swaps a Context's resources for the combined Resources from ResHelper and clears the cached
 * themes so they are rebuilt from the new resources. injectResource walks the context's class
 * hierarchy to find declared mResources and mTheme fields. It then takes the base context from the
 * mBase field through Smith and writes the same Resources into both objects. The call aborts when
 * ResHelper has no Resources or no mTheme field exists, but a missing mResources field on the
 * wrapper is tolerated. All reflection failures are logged and swallowed.
 */
package com.sy.core.lib.res;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.sy.core.lib.ext.Smith;

import java.lang.reflect.Field;

public class ResourceUtils {

    private ResourceUtils() {

    }

    /**
     * The enum holder creates the instance lazily and thread-safely when Single is first loaded.
     */
    public static ResourceUtils getInstance() {
        return Single.INSTANCE.instance;
    }

    enum Single {

        INSTANCE;

        public final ResourceUtils instance;

        Single() {
            instance = new ResourceUtils();
        }
    }


    public void injectResource(Context context, ClassLoader classLoader) {
        if (context == null) {
            return;
        }
        Resources externalRes = null;
        Field mResourcesField = null;
        Field mThemeField = null;
        //遍历父类获取 mThemeField 、mResourcesField，取第一个找到的字段
        Class clazz = context.getClass();
        // getDeclaredField searches only the exact class, so the loop climbs superclasses until
        // one declares the field; every class lacking it logs an ignored exception.
        while (clazz != null) {
            try {
                mResourcesField = clazz.getDeclaredField("mResources");
                mResourcesField.setAccessible(true);
                break;
            } catch (Exception e) {
                Log.e("sy-sdk-hotfix", "ResourceUtils injectResource ignored-->" + e.getMessage());
                e.printStackTrace();
            } finally {
                clazz = clazz.getSuperclass();
            }
        }
        clazz = context.getClass();
        while (clazz != null) {
            try {
                mThemeField = clazz.getDeclaredField("mTheme");
                mThemeField.setAccessible(true);
                break;
            } catch (Exception e) {
                Log.e("sy-sdk-hotfix", "ResourceUtils injectResource while ignored-->" + e.getMessage());
                e.printStackTrace();
            } finally {
                clazz = clazz.getSuperclass();
            }
        }
        externalRes = ResHelper.getInstance(context).getResources();
        // Only mThemeField is required here; a null mResourcesField just skips the wrapper's own
        // field later.
        if (externalRes == null || mThemeField == null) {
            Log.e("sy-sdk-hotfix", "ResourceUtils externalRes == null-->" + (externalRes == null));
            Log.e("sy-sdk-hotfix", "ResourceUtils themeField == null-->" + (mThemeField == null));
            return;
        }
        try {
            Log.e("sy-sdk-hotfix", "ResourceUtils 开始设置外置资源");
            // ContextImpl is loaded through the caller's classLoader, and its fields are set on
            // the base context, not on the wrapper.
            Class<?> contextImplClass = classLoader.loadClass("android.app.ContextImpl");
            Log.e("sy-sdk-hotfix", "ResourceUtils contextImplClass-->" + contextImplClass);
            Field mResources = contextImplClass.getDeclaredField("mResources");
            Log.e("sy-sdk-hotfix", "ResourceUtils mResources-->" + mResources);
            Field mTheme = contextImplClass.getDeclaredField("mTheme");
            Log.e("sy-sdk-hotfix", "ResourceUtils mTheme-->" + mTheme);
            mResources.setAccessible(true);
            mTheme.setAccessible(true);
            // Smith reads the wrapper's mBase field; the value must be a Context, or the cast
            // fails and the general catch logs it.
            Context base = (Context) new Smith(context, "mBase").get();
            mResources.set(base, externalRes);
            if (mResourcesField != null) {
                mResourcesField.set(context, externalRes);
            }
            // Nulling both cached themes lets them be recreated from the new resources instead of
            // keeping themes built from the old ones.
            mThemeField.set(context, null);
            mTheme.set(base, null);
            Log.e("sy-sdk-hotfix", "ResourceUtils 设置外置资源成功 verify:" + verifyResourcesInjection(context, externalRes));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("sy-sdk-hotfix", "ResourceUtils injectResource error-->" + e);
            e.printStackTrace();
        }
    }

    /**
     * Compares by identity against the field declared on the concrete class only. If that class
     * does not declare mResources itself, getDeclaredField throws and the result is false even
     * though the injection may have worked.
     */
    private boolean verifyResourcesInjection(Context context, Resources resources) {
        /**
         * Check if Resources instance was injected in context object correctly.
         */
        try {
            Class clazz = context.getClass();
            Field mResourcesField = clazz.getDeclaredField("mResources");
            mResourcesField.setAccessible(true);
            return resources == mResourcesField.get(context);
        } catch (Exception e) {
            Log.e("sy-sdk-hotfix", "ResourceUtils verifyResourcesInjection error-->" + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

}
