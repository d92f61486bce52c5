/*
 * Covers three host-side pieces under Robolectric. SyFileProvider serves files from the app's
 * files dir. PluginEntry answers resources through the plugin Resources it was given and caches
 * drawables. The lifecycle tracker follows created, finishing and destroyed activities.
 */
package com.sy.core.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.plugin.sy.base.core.SyFileProvider;
import com.plugin.sy.base.core.utils.activity.SyActivityLifecycleCallback;
import com.plugin.sy.base.res.PluginEntry;
import com.sy.core.lib.res.ResHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AndroidSideTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fileProviderSharesFilesOfTheAppsFilesDirOnly() throws Exception {
        // The provider is created first so that the content resolver can open the uri it hands
        // out.
        Robolectric.buildContentProvider(SyFileProvider.class).create();
        String authority = app.getPackageName() + ".syfileprovider";
        File shared = new File(app.getFilesDir(), "logs/game.log");
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), "level 3".getBytes(StandardCharsets.UTF_8));

        // A file under the files dir becomes a content uri with the provider's authority.
        Uri uri = FileProvider.getUriForFile(app, authority, shared);
        assertEquals("content", uri.getScheme());
        assertEquals(authority, uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals("level 3".getBytes(StandardCharsets.UTF_8), in.readAllBytes());
        }
        File outside = new File(app.getCacheDir(), "other.log");
        // FileProvider throws IllegalArgumentException for a file outside its configured roots, as
        // this cache-dir file is.
        assertThrows(IllegalArgumentException.class, () -> FileProvider.getUriForFile(app, authority, outside));
    }

    @Test
    public void pluginEntryAnswersThroughPluginResourcesAndCachesUntilTheyChange() {
        Resources pluginResources = ResHelper.getInstance(app).getResources();
        // With no plugin resources set, getString answers null, and a null context is accepted.
        PluginEntry.setPluginResources(null);
        assertNull(PluginEntry.getString(null, android.R.string.ok));

        PluginEntry.setPluginResources(pluginResources);
        assertEquals(pluginResources.getString(android.R.string.ok), PluginEntry.getString(app, android.R.string.ok));
        // getColor answers a boxed Integer, and a null context is accepted here too.
        assertEquals(Integer.valueOf(pluginResources.getColor(android.R.color.black, null)),
                PluginEntry.getColor(null, android.R.color.black));
        Drawable drawable = PluginEntry.getDrawable(app, android.R.drawable.star_on);
        assertNotNull(drawable);
        // The second lookup of the same id returns the cached drawable object.
        assertSame(drawable, PluginEntry.getDrawable(app, android.R.drawable.star_on));
        // An id the plugin resources cannot resolve answers null instead of throwing.
        assertNull(PluginEntry.getResource(app, 0x7f7f0001));
        // The inflater's context reports the plugin Resources, so layouts inflated through it read
        // plugin resources.
        assertSame(pluginResources, PluginEntry.getPluginLayoutInflater(app).getContext().getResources());

        // Setting resources again, even the same object, drops the cache, so the next drawable is
        // a new object.
        PluginEntry.setPluginResources(pluginResources);
        assertNotSame(drawable, PluginEntry.getDrawable(app, android.R.drawable.star_on));
    }

    @Test
    public void activityStackFollowsCreatedFinishingAndDestroyedActivities() {
        WxSdkManager.getInstance().initApplication(app);
        // The second initApplication shows that the stack assertions below still hold after a
        // repeated init.
        WxSdkManager.getInstance().initApplication(app);
        SyActivityLifecycleCallback tracker = SyActivityLifecycleCallback.getInstance();
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();

        assertSame(second.get(), tracker.getCurrentActivity());
        assertSame(first, tracker.getLastActivity());
        // With two activities open, both the last and the penultimate activity are the first one.
        assertSame(first, tracker.getPenultimateActivity());
        second.get().finish();
        // A finishing activity is skipped by getCurrentValidActivity, although it has not yet been
        // destroyed.
        assertSame(first, tracker.getCurrentValidActivity());
        second.pause().stop().destroy();
        assertSame(first, tracker.getCurrentActivity());
        // Once the second activity is destroyed only one is left, so there is no penultimate
        // activity.
        assertNull(tracker.getPenultimateActivity());
    }
}
