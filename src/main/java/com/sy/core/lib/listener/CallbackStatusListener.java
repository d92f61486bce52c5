/*
 * Two-way result callback: success carries typed data, while fail carries an error code and a
 * message.
 */
package com.sy.core.lib.listener;

public interface CallbackStatusListener<T> {
    /**
     * 成功方法--object 是需要转参的
     */
    void success(T data);

    void fail(String errorCode, String errorMsg);
}
