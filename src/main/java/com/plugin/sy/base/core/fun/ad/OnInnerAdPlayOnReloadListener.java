/*
 * Extends the finish callback with a reload hook that takes a PreloadCallback and a failure hook
 * that takes one of four Error values.
 */
package com.plugin.sy.base.core.fun.ad;

import com.plugin.sy.base.core.fun.PreloadCallback;

public interface OnInnerAdPlayOnReloadListener extends OnInnerAdPlayFinishListener {

    /**
     * 刷新，继续加载
     * @param preloadCallback
     */
    void reload(PreloadCallback preloadCallback);

    void onFailure(Error errorCode);

    enum Error {
        NOT_LOGIN, NOT_NETWORK,AD_NOT_READY,INNER_AD_ERROR
    }
}
