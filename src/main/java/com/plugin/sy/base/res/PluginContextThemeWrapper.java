package com.plugin.sy.base.res;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

/**
 * Answers the plugin Resources (and their assets) instead of the base context's, so an inflater
 * cloned into it reads plugin resources.
 */
public class PluginContextThemeWrapper extends ContextThemeWrapper {

    private final Resources mResources;

    public PluginContextThemeWrapper(Context base, int themeResId, Resources resources) {
        super(base, themeResId);
        mResources = resources;
    }

    @Override
    public Resources getResources() {
        return mResources;
    }

    @Override
    public AssetManager getAssets() {
        return mResources.getAssets();
    }
}
