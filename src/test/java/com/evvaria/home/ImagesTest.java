/*
 * Checks the image loader end to end against the test listings server. A first request shows a
 * placeholder, then downloads, decodes and shows the bitmap, keeping it in memory and in a disk
 * file. A repeated request reuses the same bitmap, and a fresh loader reads a file already on
 * disk. A failed download leaves no file, and the loader thread stops when its activity finishes.
 * A separate test pins the sample scale chosen for large images.
 */
package com.evvaria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import com.evvaria.home.utils.BitmapManager;
import com.evvaria.home.utils.BitmapUtil;
import com.evvaria.home.utils.Constants;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Native graphics decode the real image files, which the caching rests on.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    @Test
    public void anImageIsDownloadedShownAndCachedInMemoryAndOnDisk() throws Exception {
        TestSupport.useListingsServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Swapping "api/" for an image path points at a file that the same test server serves.
        String url = Constants.STATEURL_CALGARY.replace("api/", "images/1001-thumb.png");
        final ImageView view = new ImageView(activity);
        view.setTag(url);
        // Counts completions: the callback given to displayImage raises it once per finished
        // display, so each wait below expects the next number.
        final AtomicInteger done = new AtomicInteger();
        BitmapManager manager = new BitmapManager(activity);
        manager.displayImage(url, view, 200, 200, done::incrementAndGet, false);
        // The drawable right after the call is the placeholder, which the finished load must
        // replace.
        final Drawable placeholder = view.getDrawable();
        TestSupport.waitUntil(() -> done.get() == 1);
        assertNotSame(placeholder, view.getDrawable());
        BitmapDrawable shown = (BitmapDrawable) view.getDrawable();
        // The bitmap keeps its 64-pixel width rather than the 200 requested.
        assertEquals(64, shown.getBitmap().getWidth());

        // Matches where the cache lives: a listings_app folder on external storage when it is
        // mounted, the app cache directory otherwise.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(Environment.getExternalStorageDirectory(), "data/listings_app") : activity.getCacheDir();
        // The brackets make the width an int addition to the URL's hash before "_200" is appended:
        // a hash of 1000 would give the file "1200_200".
        assertTrue(new File(dir, (url.hashCode() + 200) + "_200").length() > 0);
        // A second request is served from memory at once.
        ImageView again = new ImageView(activity);
        again.setTag(url);
        manager.displayImage(url, again, 200, 200, done::incrementAndGet, false);
        TestSupport.waitUntil(() -> done.get() == 2);
        // Getting the very same Bitmap object shows that the second display came from memory.
        assertSame(shown.getBitmap(), ((BitmapDrawable) again.getDrawable()).getBitmap());

        // Another screen reads a file already on disk and downloads nothing ("gone.png" is not served).
        String gone = Constants.STATEURL_CALGARY.replace("api/", "gone.png");
        // Copying the cached file to the name that gone's URL maps to lets only the disk read
        // supply that image.
        Files.copy(new File(dir, (url.hashCode() + 200) + "_200").toPath(), new File(dir, (gone.hashCode() + 200) + "_200").toPath());
        ImageView fromDisk = new ImageView(activity);
        fromDisk.setTag(gone);
        new BitmapManager(activity).displayImage(gone, fromDisk, 200, 200, done::incrementAndGet, false);
        TestSupport.waitUntil(() -> done.get() == 3);
        assertEquals(64, ((BitmapDrawable) fromDisk.getDrawable()).getBitmap().getWidth());

        // A failed download leaves no file behind, so a later call tries again.
        BitmapUtil.downloadImage(gone, dir);
        // The bare hash is the file name downloadImage writes to; its absence shows a failed
        // download is not kept.
        assertFalse(new File(dir, String.valueOf(gone.hashCode())).exists());

        // The loader thread ends once its screen is finished.
        Field worker = BitmapManager.class.getDeclaredField("imageLoaderThread");
        worker.setAccessible(true);
        final Thread thread = (Thread) worker.get(manager);
        activity.finish();
        TestSupport.waitUntil(() -> !thread.isAlive());
    }

    @Test
    public void largeImagesAreSampledDown() {
        // Pins getScale for four sizes, including a 200x100 image that fits its bounds and keeps
        // scale 1.
        assertEquals(7, BitmapUtil.getScale(3000, 2000, 300, 300));
        assertEquals(1, BitmapUtil.getScale(200, 100, 300, 300));
        assertEquals(2, BitmapUtil.getScale(1500, 1000, 2000, 2000));
        assertEquals(4, BitmapUtil.getScale(2400, 1000, 3000, 3000));
    }
}
