/*
 * Callback contract that receives one untyped message object per call.
 */
package com.plugin.sy.base;

public interface HostToPluginBridge {

    void pluginMessage(Object extra);

}
