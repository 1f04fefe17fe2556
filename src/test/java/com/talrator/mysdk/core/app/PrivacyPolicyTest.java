/*
 * Follows the privacy-policy flow across starts. Acceptance is stored as "privacy_policy_accepted"
 * in the "mysdk_pp" preferences, and registered listeners are notified when the user accepts and
 * again on a start where acceptance is already stored. After acceptance, the splash moves on to
 * the permission request. Refusing, whether at the splash or over the game, calls System.exit with
 * status 0 and finishes the activity.
 */
package com.talrator.mysdk.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import com.beldevo.activity.UnityPlayerActivity;
import com.talrator.mysdk.SdkTestSupport;
import com.talrator.mysdk.api.Features;
import com.talrator.mysdk.core.R;
import com.talrator.mysdk.core.activity.MySplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest extends SdkTestSupport {

    /**
     * An array lets the listener lambdas increment the count.
     */
    private final int[] notified = new int[1];

    @Test
    public void acceptedAtTheFirstStartItIsNotAskedAgain() throws Exception {
        // Registered before the splash opens; the count stays 0 while the dialog waits and rises
        // only on the click.
        Features.PrivacyPolicy.registerPostPrivacyPolicyProcessListener(() -> notified[0]++);
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        assertTrue(dialog().isShowing());
        assertEquals(0, notified[0]);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, notified[0]);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("mysdk_pp", Context.MODE_PRIVATE).getBoolean("privacy_policy_accepted", false));
        // The splash goes on to the permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());

        restartApp();
        // restartApp cleared the collected listeners, so the listener is registered again; the
        // count going from 1 to 2 after the extra onCreate shows one notification for a start with
        // acceptance stored.
        Features.PrivacyPolicy.registerPostPrivacyPolicyProcessListener(() -> notified[0]++);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(2, notified[0]);
        MySplashActivity second = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        // dialog() still returns the first, dismissed dialog, so isShowing being false means no
        // new one was shown for the second splash.
        assertFalse(dialog().isShowing());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(second).getNextStartedActivity().getAction());

        // The policy text view on the splash opens the dialog again on demand.
        second.findViewById(R.id.mysdk_tv_privacy_policy).performClick();
        assertTrue(dialog().isShowing());
    }

    @Test
    public void refusingAtTheSplashEndsTheApp() {
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        assertEquals(0, exitStatus(() -> click(DialogInterface.BUTTON_NEGATIVE)));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void fromTheGameItShowsOverTheGameAndRefusingExits() {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Showing the dialog is posted to the main looper, so the looper is idled before
        // inspecting it.
        Features.PrivacyPolicy.showPrivacyPolicyDialog();
        shadowOf(game.getMainLooper()).idle();
        // The dialog's context wraps the game activity, so the dialog is shown over the foreground
        // game.
        assertEquals(game, ((ContextWrapper) dialog().getContext()).getBaseContext());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.my_privacy_policy_text), dialogText().toString());
        assertEquals(0, exitStatus(() -> click(DialogInterface.BUTTON_NEGATIVE)));
        assertTrue(game.isFinishing());
    }
}
