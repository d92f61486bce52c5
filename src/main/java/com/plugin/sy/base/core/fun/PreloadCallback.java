/*
 * Handle that reports whether a preload succeeded and can show the preloaded item.
 */
package com.plugin.sy.base.core.fun;

public interface PreloadCallback {

    void show();
    boolean isPreloadSuccess();
}
