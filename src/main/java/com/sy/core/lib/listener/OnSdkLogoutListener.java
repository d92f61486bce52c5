/*
 * Callback for a logout result, signalled without any status or data arguments.
 */
package com.sy.core.lib.listener;

public interface OnSdkLogoutListener {
    void onLogoutResult();
}
