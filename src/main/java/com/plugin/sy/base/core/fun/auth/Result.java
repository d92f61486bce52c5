/*
 * Outcome of an auth attempt: success, failure, cancel, no network, or none.
 */
package com.plugin.sy.base.core.fun.auth;

public enum  Result {
    /* 成功 */
    SUCCESS,
    /* 失败 */
    FAILURE,
    /* 取消 */
    CANCEL,

    NOT_NETWORK,

    NONE
}
