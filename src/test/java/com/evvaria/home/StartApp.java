/*
 * Robolectric test that resolves the launcher activity from the package manager rather than naming
 * a class, and runs it through setup so it is created, started, resumed and laid out. It then
 * draws the window's decor view into a bitmap and writes it as a PNG. The qualifiers give a 360 by
 * 640 dp screen at xhdpi, that is 720 by 1280 pixels.
 */
package com.evvaria.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): Robolectric plays the phone. The listings stand-in server is started, the
 * launcher activity is launched as the home screen would launch it, and its screen is saved as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.useListingsServer();
        // A manifest with no launcher activity gives a null intent here, and the next line then
        // fails with NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        // The decor view must already have a size from setup(). A zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path can be set with the screenshot.path system property; otherwise the file goes to
        // target/start-screen.png, relative to the working directory.
        File out = new File(System.getProperty("screenshot.path", "target/start-screen.png"));
        // getAbsoluteFile ensures that a bare file name still has a parent directory to create.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + launcher.getSimpleName() + "; screen saved to " + out.getAbsolutePath());
    }
}
