package com.sy.core.lib.ext;

import com.plugin.sy.base.HostObservable;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * The event channel to the plugin. Messages wait in a queue until the plugin's initSdk has
 * answered (hasComplete), then go out in the order they were sent.
 */
public class SDKCore {

    /**
     * Set by PluginInvokeManager once the plugin's initSdk answered.
     */
    public static volatile boolean hasComplete;

    private static final HostObservable sEventObservable = new HostObservable();
    private static final Queue<String> sEventQueue = new ArrayDeque<>();

    /**
     * The one observable that goes to the plugin in LaunchParameter.
     */
    public static HostObservable getEventObservable() {
        return sEventObservable;
    }

    public static synchronized void sendEvent(String msg) {
        sEventQueue.offer(msg);
        if (hasComplete) {
            managerQueue();
        }
    }

    /**
     * Sends the queued messages in order and empties the queue.
     */
    public static synchronized void managerQueue() {
        String msg;
        while ((msg = sEventQueue.poll()) != null) {
            sEventObservable.setChangeByData(msg);
        }
    }
}
