/*
 * Exercises the Features API against the local backend with the game activity open. Text
 * validation returns VALID or INVALID from the backend, and CHECK_FAILED once the server stops.
 * Both share forms start a chooser wrapping an ACTION_SEND intent with text and an image URI. The
 * customer-support flag is read from the settings on each call, and its dialog shows the support
 * text. A game pause is logged under "MySDK_Common".
 */
package com.talrator.mysdk.core.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.beldevo.activity.UnityPlayerActivity;
import com.talrator.mysdk.SdkTestSupport;
import com.talrator.mysdk.api.Features;
import com.talrator.mysdk.api.features.textvalidation.TextValidationResult;
import com.talrator.mysdk.core.settings.Config;
import com.talrator.mysdk.core.settings.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FeaturesTest extends SdkTestSupport {

    private UnityPlayerActivity game;

    @Before
    public void openGame() {
        // A new game activity for each test gives the Features calls a foreground activity to show
        // dialogs and start intents from.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private static TextValidationResult validate(String text) {
        // The result is captured through an array and awaited with waitFor, whose looper idling
        // lets the callback be delivered; the callback itself asserts that it runs on the main
        // thread.
        TextValidationResult[] result = new TextValidationResult[1];
        Features.TextValidation.validateText(text, validation -> {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            result[0] = validation;
        });
        waitFor(() -> result[0] != null);
        assertEquals(text, result[0].getText());
        return result[0];
    }

    @Test
    public void textsAreCheckedForBannedWords() {
        assertEquals(TextValidationResult.ResultCode.VALID, validate("DragonMaster").getResultCode());
        assertEquals(TextValidationResult.ResultCode.INVALID, validate("xXCheaterXx").getResultCode());
        // With the server stopped, the same text yields CHECK_FAILED rather than VALID, so a
        // failed request is reported as such.
        backend.stop();
        assertEquals(TextValidationResult.ResultCode.CHECK_FAILED, validate("DragonMaster").getResultCode());
    }

    private void assertShared(String text) {
        // getNextStartedActivity consumes the intent, so each assertShared call checks the next
        // share that was started.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT, and that inner intent holds
        // the text and image.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
    }

    @Test
    public void bothShareFormsStartAChooserWithTextAndImage() {
        // Given as a content URI string, the picture is shared by that URI.
        Features.Social.shareTextAndPicture("My camp", "content://media/external/images/media/7");
        assertShared("My camp");
        // The device's pictures, where the bitmap is stored first.
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // Captures bytes written to this URI; the test expects the bitmap form to write the image
        // here before sharing it.
        shadowOf(game.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), stored);
        Features.Social.shareTextAndPicture("My dragon", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertShared("My dragon");
        assertTrue(stored.size() > 0);
    }

    @Test
    public void customerSupportFollowsItsSettingAndShowsTheAppId() {
        // The flag reads as allowed by default; after the preference is committed, the next call
        // reads false without any restart.
        assertTrue(Features.CustomerSupport.isCustomerSupportAllowed());
        Settings.INSTANCE.getPrefs().edit().putBoolean(Config.CUSTOMER_SUPPORT_ALLOWED.key(), false).commit();
        assertFalse(Features.CustomerSupport.isCustomerSupportAllowed());
        String text = Features.CustomerSupport.getCustomerSupportText();
        // The support text ends with "beldevo_cn_mg".
        assertTrue(text.endsWith("beldevo_cn_mg"));
        Features.CustomerSupport.showCustomerSupporDialog();
        // The dialog is shown through a task posted to the main looper, so the looper is idled
        // before reading its text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, dialogText().toString());
    }

    @Test
    public void gamePauseIsLogged() {
        Features.GameEvents.onGamePaused();
        assertTrue(ShadowLog.getLogsForTag("MySDK_Common").stream().anyMatch(log -> log.msg.endsWith("Pause notification received.")));
    }
}
