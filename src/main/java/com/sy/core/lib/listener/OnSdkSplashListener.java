/*
 * No-argument callback signalling that the splash stage has finished.
 */
package com.sy.core.lib.listener;

public interface OnSdkSplashListener {
    void splashFinish();
}
