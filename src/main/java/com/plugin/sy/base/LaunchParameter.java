/*
 * Mutable holder that bundles six values: a weakly held Application, an observable for string
 * broadcasts, a message bridge, a class loader, an SDK callback interface and a string array. Each
 * field stays null until its setter runs. The getters hand back the stored references exactly as
 * they were set.
 */
package com.plugin.sy.base;

import android.app.Application;

import java.lang.ref.WeakReference;

public class LaunchParameter {

    /**
     * Held weakly so this holder does not keep the Application alive; get() on it can return null
     * once the Application is collected, so callers must check it.
     */
    private WeakReference<Application> applicationWeakReference;
    private HostObservable hostObservable;
    private HostToPluginBridge hostToPluginBridge;
    private ClassLoader classLoader;
    private SDKInterface sdkInterface;
    /**
     * The array is stored and returned without copying, so changes made through either the
     * setter's argument or the getter's result are seen by both sides.
     */
    private String[] params;

    public WeakReference<Application> getApplicationWeakReference() {
        return applicationWeakReference;
    }

    public void setApplicationWeakReference(WeakReference<Application> applicationWeakReference) {
        this.applicationWeakReference = applicationWeakReference;
    }

    public HostObservable getHostObservable() {
        return hostObservable;
    }

    public void setHostObservable(HostObservable hostObservable) {
        this.hostObservable = hostObservable;
    }

    public HostToPluginBridge getHostToPluginBridge() {
        return hostToPluginBridge;
    }

    public void setHostToPluginBridge(HostToPluginBridge hostToPluginBridge) {
        this.hostToPluginBridge = hostToPluginBridge;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public SDKInterface getSdkInterface() {
        return sdkInterface;
    }

    public void setSdkInterface(SDKInterface sdkInterface) {
        this.sdkInterface = sdkInterface;
    }

    public String[] getParams() {
        return params;
    }

    public void setParams(String[] params) {
        this.params = params;
    }
}
