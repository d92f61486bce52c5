/*
 * Callback that gets the observable that changed and the payload passed with the notification.
 */
package com.plugin.sy.base;

/**
 * 观察者
 */
public interface Observer {

    void update(HZObservable observable, Object data);
}
