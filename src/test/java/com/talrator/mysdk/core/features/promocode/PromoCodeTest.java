/*
 * Checks the PromoCodeHandler against the local backend. There is one result per code: VALID,
 * INVALID, PROMO_OVER and MAX_USES_REACHED come from the backend; EMPTY_CODE and LOCAL_CHECK_FAIL
 * come from the code's form; ALREADY_USED follows setPromoCodeUsed; and CHECK_FAIL follows once
 * the server stops. The default dialog reads a code from its EditText and shows a success dialog
 * after a VALID result. Cancelling it reports CANCELLED.
 */
package com.talrator.mysdk.core.features.promocode;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.beldevo.activity.UnityPlayerActivity;
import com.talrator.mysdk.SdkTestSupport;
import com.talrator.mysdk.api.Features;
import com.talrator.mysdk.api.features.promocode.PromoCodeHandler;
import com.talrator.mysdk.api.features.promocode.PromoCodeResult;
import com.talrator.mysdk.api.features.promocode.ResultCode;
import com.talrator.mysdk.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoCodeTest extends SdkTestSupport {

    /**
     * A single slot, shared by every check and dialog in a test.
     */
    private final PromoCodeResult[] result = new PromoCodeResult[1];

    @Before
    public void openGame() {
        // The dialogs need a foreground activity, so the game is opened before each test.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    private void received(PromoCodeResult promoCodeResult) {
        // Every result must arrive on the main thread.
        assertEquals(Looper.getMainLooper(), Looper.myLooper());
        result[0] = promoCodeResult;
    }

    private ResultCode check(PromoCodeHandler handler, String code) {
        // Clearing the slot first makes waitFor wait for this call's result instead of returning
        // at once with the previous one.
        result[0] = null;
        handler.checkPromoCode(code, this::received);
        waitFor(() -> result[0] != null);
        assertEquals(code, result[0].getPromoCode());
        return result[0].getResultCode();
    }

    @Test
    public void eachCodeGetsTheBackendsVerdict() {
        PromoCodeHandler handler = Features.PromoCode.getPromoCodeHandler();
        assertEquals(ResultCode.VALID, check(handler, "DRAGONGIFT"));
        assertEquals(ResultCode.INVALID, check(handler, "NOSUCHCODE"));
        // The empty string gives EMPTY_CODE, while "no code!", with its space and "!", gives
        // LOCAL_CHECK_FAIL.
        assertEquals(ResultCode.EMPTY_CODE, check(handler, ""));
        assertEquals(ResultCode.LOCAL_CHECK_FAIL, check(handler, "no code!"));
        assertEquals(ResultCode.PROMO_OVER, check(handler, "SPRING2019"));
        assertEquals(ResultCode.MAX_USES_REACHED, check(handler, "LASTCHANCE"));
        handler.setPromoCodeUsed("DRAGONGIFT");
        // Marking the code as used finishes asynchronously; waiting for its single log entry under
        // "MySDK_PromoCode" makes sure the next check sees ALREADY_USED.
        waitFor(() -> ShadowLog.getLogsForTag("MySDK_PromoCode").size() == 1);
        assertEquals(ResultCode.ALREADY_USED, check(handler, "DRAGONGIFT"));
        backend.stop();
        // Once the server stops, a code that would otherwise come back ALREADY_USED gives
        // CHECK_FAIL.
        assertEquals(ResultCode.CHECK_FAIL, check(handler, "DRAGONGIFT"));
    }

    @Test
    public void theDialogShowsTheResultOrReportsACancel() {
        Features.PromoCode.getDefaultPromoCodeDialog().show(this::received);
        ((EditText) shadowOf(dialog()).getView()).setText("DRAGONGIFT");
        click(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> result[0] != null);
        assertEquals(ResultCode.VALID, result[0].getResultCode());
        // After a VALID result, the latest dialog is the success dialog, with its own title and
        // text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.my_label_promocode_dialog_success_title), shadowOf(dialog()).getTitle().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.my_label_promocode_dialog_success_text), dialogText().toString());

        Features.PromoCode.getDefaultPromoCodeDialog().show(this::received);
        // result[0] still holds VALID from the first dialog; click idles the looper, so reading
        // CANCELLED without waitFor shows that the cancel was delivered by then.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ResultCode.CANCELLED, result[0].getResultCode());
    }
}
