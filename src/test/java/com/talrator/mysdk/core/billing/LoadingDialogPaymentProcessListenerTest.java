/*
 * Checks that LoadingDialogPaymentProcessListener covers the game activity's content view with an
 * overlay holding a ProgressBar while a payment runs. onStart adds the overlay and onFinish
 * removes it; both changes take effect only once the main looper has run.
 */
package com.talrator.mysdk.core.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.beldevo.activity.UnityPlayerActivity;
import com.talrator.mysdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogPaymentProcessListenerTest extends SdkTestSupport {

    @Test
    public void theOverlayCoversTheGameWhileAPaymentRuns() {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        LoadingDialogPaymentProcessListener listener = new LoadingDialogPaymentProcessListener();
        listener.onStart();
        shadowOf(Looper.getMainLooper()).idle();
        // The content view is empty before onStart, so a single child means the overlay was added
        // once.
        assertEquals(1, content.getChildCount());
        ViewGroup overlay = (ViewGroup) content.getChildAt(0);
        assertTrue(overlay.getChildAt(0) instanceof ProgressBar);
        listener.onFinish();
        // A second onFinish must not fail or remove anything else; the content stays at zero
        // children.
        listener.onFinish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, content.getChildCount());
    }
}
