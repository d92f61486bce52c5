/*
 * Generic response envelope with public fields: a numeric code, a success flag, a message and a
 * typed payload.
 */
package com.sy.core.lib.model;

public class PluginBaseResponse<T> {
    public int code;
    public boolean success;
    public String msg;
    public T data;
}
