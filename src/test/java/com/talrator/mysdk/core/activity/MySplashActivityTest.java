/*
 * Tests MySplashActivity in three areas. The test-server label is shown only when the
 * TARGET_LOCATION setting is "test". Each permission answer is sent as a PERMISSION analytics
 * event, and a denial still goes on to LoginActivity. A stored game version code of 112 leads to
 * an update dialog mentioning 8.9.0 that holds the splash in place, and its positive button opens
 * a download link.
 */
package com.talrator.mysdk.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.talrator.mysdk.SdkTestSupport;
import com.talrator.mysdk.core.R;
import com.talrator.mysdk.core.settings.Config;
import com.talrator.mysdk.core.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MySplashActivityTest extends SdkTestSupport {

    private static int testServerLabel() {
        // Builds a new splash on each call, so a setting changed between calls is read when that
        // activity is created.
        return Robolectric.buildActivity(MySplashActivity.class).setup().get().findViewById(R.id.mysdk_tv_testserver).getVisibility();
    }

    @Test
    public void testServerLabelShowsOnlyForTheTestTarget() {
        assertEquals(View.GONE, testServerLabel());
        setting(Config.TARGET_LOCATION, "test");
        assertEquals(View.VISIBLE, testServerLabel());
    }

    @Test
    public void permissionAnswersAreSentAsEventsAndADeclineStillGoesOn() {
        // launch accepts the policy and takes the permission intent without answering it, so only
        // the "view" event exists at this point.
        MySplashActivity splash = launch();
        assertTrue(hasEvent(events, "PERMISSION", "view"));
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.INTERNET}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(hasEvent(events, "PERMISSION", "decline"));
        // next fails unless LoginActivity is started within the timeout, so the flow must continue
        // after a denial.
        next(splash, LoginActivity.class);
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogAndTheSplashStays() {
        // Written with putInt because setting() would store the value as a String.
        Settings.INSTANCE.getPrefs().edit().putInt(Config.GAME_VERSION_CODE.key(), 112).commit();
        MySplashActivity splash = openSplash();
        waitFor(() -> dialogText().toString().contains("8.9.0"));
        // Five seconds of simulated time pass with no started activity, which shows that the
        // dialog holds the splash in place.
        idleFor(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        click(DialogInterface.BUTTON_POSITIVE);
        // The positive button starts an ACTION_VIEW intent carrying the download URL.
        Intent download = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.example.com/game.apk", download.getDataString());
    }
}
