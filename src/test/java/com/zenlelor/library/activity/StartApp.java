package com.zenlelor.library.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): runs the app as a tap on its icon does (the application, then the launcher
 * activity, then each screen it opens in turn) and saves each screen as target/screens/NN-Name.png.
 * It drives nothing else. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Follows the app's own chain of screens from its launch intent, one capture per screen. It
     * stops after ten screens, at the first system screen, or when a screen opened nothing.
     */
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", intent);
        File dir = new File("target/screens");
        dir.mkdirs();
        // The cap of ten ends a chain of screens that keep opening one another.
        for (int n = 1; intent != null && n <= 10; n++) {
            if (intent.getComponent() == null) {
                // A system screen (the permission prompt), not one of the app's.
                System.out.println("system screen: " + intent.getAction());
                break;
            }
            // asSubclass throws ClassCastException when the started component is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Work the new screen posts in its first 300 ms runs before the capture, so it is
            // included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // %02d gives 01 to 10, so the files sort in the order the screens opened.
            save(activity, new File(dir, String.format("%02d-%s.png", n, cls.getSimpleName())));
            // What the screen does on its own (the splash waits 1.5 s) runs, then the next screen it opened.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // This takes the start off Robolectric's queue and gives null when the screen started
            // nothing, which ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the decor view must already be laid
        // out by setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A translucent screen is drawn over a plain light backdrop, as over a home screen.
        bitmap.eraseColor(Color.LTGRAY);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
