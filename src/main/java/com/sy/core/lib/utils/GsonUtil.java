/*
 * Serialises any object to a JSON string with one shared Gson instance.
 */
package com.sy.core.lib.utils;

import com.google.gson.Gson;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String beanToJSONString(Object bean) {
        return GSON.toJson(bean);
    }
}
