package com.sy.core.lib.ext;

import android.content.Context;
import android.text.TextUtils;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts the plugin's dex files into the app's own class loader, ahead of its own dex elements, so
 * that the app's class loader then finds the plugin's classes.
 */
public class DexMerger {

    /**
     * @return "" when merged, else the error message; nothing changes on error
     */
    public static String mergeDexFiles(Context context, List<File> dexFiles) {
        ClassLoader appClassLoader = context.getClassLoader();
        if (!(appClassLoader instanceof BaseDexClassLoader)) {
            return "not a dex class loader, dex not merged: " + appClassLoader;
        }
        try {
            List<String> paths = new ArrayList<>();
            for (File dex : dexFiles) {
                if (dex.exists()) {
                    paths.add(dex.getAbsolutePath());
                }
            }
            if (paths.isEmpty()) {
                return "no dex file to merge";
            }
            // The dex files are optimized into the code cache dir by a loader made for them alone;
            // its elements then go in front of the app's.
            DexClassLoader pluginLoader = new DexClassLoader(TextUtils.join(File.pathSeparator, paths),
                    context.getCodeCacheDir().getAbsolutePath(), null, appClassLoader);
            Field pathListField = BaseDexClassLoader.class.getDeclaredField("pathList");
            pathListField.setAccessible(true);
            Object appPathList = pathListField.get(appClassLoader);
            Field dexElementsField = appPathList.getClass().getDeclaredField("dexElements");
            dexElementsField.setAccessible(true);
            Object appElements = dexElementsField.get(appPathList);
            Object pluginElements = dexElementsField.get(pathListField.get(pluginLoader));
            int pluginCount = Array.getLength(pluginElements);
            int appCount = Array.getLength(appElements);
            Object merged = Array.newInstance(appElements.getClass().getComponentType(), pluginCount + appCount);
            System.arraycopy(pluginElements, 0, merged, 0, pluginCount);
            System.arraycopy(appElements, 0, merged, pluginCount, appCount);
            dexElementsField.set(appPathList, merged);
            return "";
        } catch (Exception e) {
            return "dex merge failed: " + e;
        }
    }
}
