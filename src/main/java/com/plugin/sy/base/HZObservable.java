package com.plugin.sy.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observable of {@link Observer}. The loaded plugin registers its observer here through the
 * HostObservable it gets at launch.
 */
public class HZObservable {

    private final List<Observer> mObservers = new CopyOnWriteArrayList<>();
    private boolean mChanged;

    public void addObserver(Observer observer) {
        mObservers.add(observer);
    }

    protected synchronized void setChanged() {
        mChanged = true;
    }

    /**
     * Calls update(this, data) on each observer only when setChanged was called, then clears the
     * change.
     */
    public void notifyObservers(Object data) {
        synchronized (this) {
            if (!mChanged) {
                return;
            }
            mChanged = false;
        }
        for (Observer observer : mObservers) {
            observer.update(this, data);
        }
    }
}
