/*
 * Walks the first and second app starts through the splash screen. On the first start the splash
 * opens the permission screen for a result. Answering all four requests, even with a denial,
 * returns the OK code, after which the splash waits on the looper clock and opens the server list.
 * On the second start the stored flag skips the permission screen.
 */
package com.brilevel.fumes.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.time.Duration;

import online.yyjc.yyzx.R;

/** Instrumented so the splash's System.currentTimeMillis follows the looper clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brilevel.fumes.ui.SplashActivity")
public class SplashActivityTest {

    @Test
    public void firstStartAsksPermissionsThenServerListAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The intent is kept so the permission result can later be delivered against it.
        Intent toPerm = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermActivity.REQ_CODE, shadowOf(splash).getNextStartedActivityForResult().requestCode);

        PermActivity perm = Robolectric.buildActivity(PermActivity.class, toPerm).setup().get();
        perm.findViewById(R.id.tv_perm).performClick();
        PermissionsRequest asked = shadowOf(perm).getLastRequestedPermission();
        assertEquals(4, asked.requestedPermissions.length);
        // one denial (-1) still counts as answered
        perm.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0, -1});
        assertEquals(PermActivity.RES_CODE_OK, shadowOf(perm).getResultCode());
        assertTrue(perm.isFinishing());

        // Delivers the OK result for the kept intent; the splash stays open and leaves only after
        // its delay.
        shadowOf(splash).receiveResult(toPerm, PermActivity.RES_CODE_OK, null);
        assertFalse(splash.isFinishing());
        assertServerListAfterSplash(splash);

        // second start: SP_PERM_ACT is stored, no permission screen
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertServerListAfterSplash(again);
    }

    /**
     * Advances the main looper by 1.5 seconds, which must cover the splash wait, then expects
     * ServerActivity started and the splash finishing. Leftover started intents are cleared so
     * later checks begin from an empty queue.
     */
    private static void assertServerListAfterSplash(SplashActivity splash) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(ServerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        shadowOf(splash).clearNextStartedActivities();
    }
}
