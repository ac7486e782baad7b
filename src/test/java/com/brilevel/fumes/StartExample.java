/*
 * Runs the app from its splash screen against a local backend and prints each screen it reaches.
 * Storage and location are granted up front. The test then follows up to three activity starts: it
 * polls for the next started intent, builds that activity from it, lets it run for a while and
 * prints its visible texts through show and collect.
 */
package com.brilevel.fumes;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import com.brilevel.fumes.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: runs the backend stand-in, points the server-list setting at it and
 * launches the app's launcher activity under Robolectric, printing each screen it reaches with
 * the texts it shows. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Both clocks move: the real one (the splash times itself with it) and the main looper's.
        BackendStandIn backend = BackendStandIn.start();
        System.setProperty("fumes.serverList", backend.serverListUrl());
        // These permissions are granted in advance so the app's permission checks for them pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen);
        for (int i = 0; i < 3; i++) {
            Intent next = null;
            // Waits up to 40 steps of 100 ms, about 4 seconds, until the screen starts another
            // activity. Each step advances the real clock by sleeping and the looper clock by
            // idleFor.
            for (int t = 0; t < 40 && next == null; t++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(screen).getNextStartedActivity();
            }
            // If no new screen starts within the wait, the walk ends early.
            if (next == null) break;
            // The target class is loaded by name from the intent's component and built with that
            // same intent, so the new activity sees its extras.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            screen = c.setup().get();
            // Two seconds of combined sleeping and idling give the new screen's requests and
            // delayed work time to run before it is printed.
            for (int t = 0; t < 20; t++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            show(screen);
        }
        backend.stop();
    }

    private static void show(Activity screen) {
        StringBuilder texts = new StringBuilder();
        // collect walks the decor view tree depth-first and appends every shown TextView with
        // non-empty text. Buttons are TextViews, so their labels appear too, giving output such as
        // SCREEN LoginActivity: [a] [b].
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + screen.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
