/*
 * No-argument notification; the receiver gets no details about the account switched to.
 */
package com.sy.core.lib.listener;

/**
 *  账户切换  监听
 */
public interface OnSdkSwitchCallback {
    void switchAccount();
}
