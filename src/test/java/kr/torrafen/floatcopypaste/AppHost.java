/*
 * Runs the real launcher activity once and reports what it shows, asserting nothing: the launcher
 * class comes from the manifest's launch intent, Robolectric builds and sets it up, it is given
 * time for server replies, and then its window is walked for visible texts and drawn to a PNG.
 */
package kr.torrafen.floatcopypaste;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import pushserver.PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric: the push replacement server on this machine, then the
 * manifest's launcher activity. Prints the texts the screen shows and writes a PNG of its window
 * to target/launcher.png. Run: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        TestSupport.startPushServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The manifest decides which activity starts, so the host follows changes to the
            // launcher entry without edits here.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            // setup drives the activity through create, start, resume and making it visible, so
            // the window is laid out before it is drawn.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // lets the device registration and the badge request come back from the server
            for (int i = 0; i < 40; i++) {
                // The real sleep lets the server's threads answer; idling the looper then delivers
                // their callbacks on the main thread. The 40 rounds give about 2 s of wall time
                // and 4 s of looper time.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }

            View window = activity.getWindow().getDecorView();
            System.out.println("== " + launcher.getSimpleName());
            printTexts(window);
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            // GraphicsMode NATIVE makes this draw produce real pixels rather than an empty bitmap.
            window.draw(new Canvas(bitmap));
            File png = new File("target/launcher.png");
            // Creates target/ when a clean build has removed it.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== PNG: " + png.getAbsolutePath());
        } finally {
            // Stopped even when the activity throws, so a following test can start the server
            // again.
            PushServer.stop();
        }
    }

    private static void printTexts(View view) {
        // isShown also checks the ancestors, and a hidden view's whole subtree is skipped, so text
        // of invisible views is not printed.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels print; empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
