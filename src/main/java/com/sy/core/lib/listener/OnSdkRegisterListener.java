/*
 * Register result callback; both the outcome code and the message arrive as strings.
 */
package com.sy.core.lib.listener;

public interface OnSdkRegisterListener {
    void registerResult(String code, String msg);
}
