/*
 * Single-method callback that hands one value of type T to its receiver.
 */
package com.sy.core.lib.listener;

public interface CallbackListener<T> {
    void invoke(T t);
}
