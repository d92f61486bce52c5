package com.plugin.sy.base.core.fun.pay;

public enum PayResult {
    /* 成功 */
    SUCCESS,
    /* 失败 */
    FAILURE,
    /* 取消 */
    CANCEL
}
