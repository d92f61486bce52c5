/*
 * Single callback with no arguments, called when playback has finished.
 */
package com.plugin.sy.base.core.fun.ad;

public interface OnInnerAdPlayFinishListener {

    void playFinish();

}
