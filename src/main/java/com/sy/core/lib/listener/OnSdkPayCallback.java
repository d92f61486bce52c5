/*
 * Delivers a payment outcome as a PayResult paired with a descriptive message string.
 */
package com.sy.core.lib.listener;

import com.plugin.sy.base.core.fun.pay.PayResult;

public interface OnSdkPayCallback {

    void payResult(PayResult result, String msg);
}
