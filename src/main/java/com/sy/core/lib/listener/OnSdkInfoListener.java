package com.sy.core.lib.listener;

import com.plugin.sy.base.core.fun.init.SdkInfo;

/**
 * Single callback for both outcomes; the success flag tells the receiver which case applies.
 */
public interface OnSdkInfoListener {

    /**
     * @param success 是否 成功
     * @param sdkInfo  sdk 信息
     * @param msg    描述
     */
    void loadMsg(boolean success, SdkInfo sdkInfo, String msg);
}
