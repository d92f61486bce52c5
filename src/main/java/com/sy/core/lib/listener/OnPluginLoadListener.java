/*
 * Reports a plugin load outcome: onSuccess carries nothing, onFail carries a message.
 */
package com.sy.core.lib.listener;

public interface OnPluginLoadListener {

    void onSuccess();

    void onFail(String msg);
}
