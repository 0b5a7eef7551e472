/*
 * Starts the app as the launcher would and follows each screen that hands over to another, so
 * tests can reach the first screen that stays open. launch() builds the welcome screen, lets one
 * second of main-looper time pass, then keeps building the next started activity while the current
 * one is finishing. await() polls a condition and idles the main looper between polls. The start
 * test prints the landing screen and its videos, draws the window to a PNG and only then asserts
 * that the app landed on the home page.
 */
package com.evrolix.mybaby.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evrolix.mybaby.db.model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The README's start command: starts the app as the launcher does, lets the splash hand over,
 * prints the screen it lands on and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** What the launcher does: start the app's launcher entry, then every screen it hands over to. */
    public static Activity launch() {
        // The launch intent is taken from the package manager, so it carries what the manifest
        // declares for the launcher entry.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evrolix.mybaby");
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the welcome screen shows for a second
        Intent next;
        // The chain stops at the first screen that either started nothing or stays open, even if
        // it started another screen.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && activity.isFinishing()) {
            // visible() attaches the window, which gives the decor view a size for the screenshot
            // in start().
            activity = Robolectric.buildActivity(activityClass(next), next).setup().visible().get();
            // Runs work posted while the new screen was being created, before checking whether it
            // hands over too.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** Idles the main looper until the condition holds, failing after the given seconds. */
    static void await(int seconds, Callable<Boolean> condition) throws Exception {
        // The condition is checked before any idling, so one that is already true returns at once;
        // otherwise the loop idles, sleeps 20 ms and checks again until the deadline of seconds ×
        // 1000 ms.
        for (long end = System.currentTimeMillis() + seconds * 1000L; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent needs an explicit component; its class name is loaded in the test's class
            // loader.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() throws IOException {
        Activity screen = launch();
        System.out.println("Landed on " + screen.getClass().getSimpleName());
        if (screen instanceof HomePageActivity) {
            for (VideoItem video : HomePageActivity.videoItems) {
                System.out.println("  video " + video.getItemId() + ": faces " + video.getFaceItemIds()
                        + ", cover " + video.getImagePath());
            }
        }
        View root = screen.getWindow().getDecorView();
        // Relies on launch() having made the window visible; a width or height of 0 would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The output path can be changed with the screenshot system property; the default is
        // target/home.png.
        FileOutputStream out = new FileOutputStream(System.getProperty("screenshot", "target/home.png"));
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen drawn to " + System.getProperty("screenshot", "target/home.png"));
        // The assertion comes last, so the screenshot is written even when the app lands
        // elsewhere.
        assertEquals(HomePageActivity.class, screen.getClass());
    }
}
