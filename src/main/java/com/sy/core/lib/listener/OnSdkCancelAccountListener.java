package com.sy.core.lib.listener;

/**
 * Account cancellation outcome arrives through one method carrying both the result code and the
 * message.
 */
public interface OnSdkCancelAccountListener {
    /**
     * 注销结果
     * @param result 注销结果码
     * @param msg 失败说明
     */
    void cancellationAccountResult(int result, String msg);
}
