/*
 * Single no-argument callback; the receiver gets only the signal and no data.
 */
package com.sy.core.lib.listener;

public interface OnSdkInitListener {
    /**
     * 插件初始化完成
     */
    void onInitFinish();
}
