/*
 * Reads and writes string values, looking the preferences up by name on every call.
 */
package com.sy.core.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.plugin.sy.base.PluginConstant;

/**
 * String values in the SharedPreferences named PluginConstant.PLUGIN_SY_SP_NAME.
 */
public class SpUtil {

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(PluginConstant.PLUGIN_SY_SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The default comes back when the key has never been stored.
     */
    public static String getSpValue(Context context, String key, String defaultValue) {
        return getSp(context).getString(key, defaultValue);
    }

    public static void setSpValue(Context context, String key, String value) {
        // apply writes to disk in the background. A getSpValue right after this call already sees
        // the new value.
        getSp(context).edit().putString(key, value).apply();
    }
}
