/*
 * Sends a string to observers: marks the object changed, then notifies them with it.
 */
package com.plugin.sy.base;

public class HostObservable extends HZObservable {

    public void setChangeByData(String mData){
        setChanged();
        notifyObservers(mData);
    }
}
