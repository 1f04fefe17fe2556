/*
 * The SDK's promo code dialog, over the activity in the foreground: a code field with OK and
 * Cancel. OK checks the code and shows the result's title and text; Cancel gives CANCELLED. The
 * result then goes to the callback.
 */
package com.talrator.mysdk.core.features.promocode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.talrator.mysdk.api.Features;
import com.talrator.mysdk.api.features.promocode.PromoCodeCallback;
import com.talrator.mysdk.api.features.promocode.PromoCodeDialog;
import com.talrator.mysdk.api.features.promocode.PromoCodeHandler;
import com.talrator.mysdk.api.features.promocode.PromoCodeResult;
import com.talrator.mysdk.api.features.promocode.ResultCode;
import com.talrator.mysdk.core.R;
import com.talrator.mysdk.core.app.MainActivityExecutor;

public class DefaultPromoCodeDialog implements PromoCodeDialog {

    /**
     * Does the actual check. This class only collects the code and shows the outcome.
     */
    private final PromoCodeHandler promoCodeHandler;

    public DefaultPromoCodeDialog(PromoCodeHandler promoCodeHandler) {
        this.promoCodeHandler = promoCodeHandler;
    }

    @Override
    public void show(final PromoCodeCallback callback) {
        // If no activity is in the foreground yet, the task waits for the next one. So show can be
        // called before the game's activity exists.
        MainActivityExecutor.INSTANCE.executeInMainActivity(new MainActivityExecutor.Task() {
            @Override
            public void execute(final Activity activity) {
                // execute may run on the thread that called show. The dialog is built on the
                // activity's UI thread instead.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new field is made for each show, so dialogs never share input.
                        final EditText codeField = new EditText(activity);
                        codeField.setHint(R.string.my_label_promocode_dialog_hint);
                        new AlertDialog.Builder(activity)
                                .setCancelable(false)
                                .setTitle(R.string.my_label_promocode_dialog_title)
                                .setView(codeField)
                                .setPositiveButton(R.string.my_common_btn_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The typed code is trimmed first: " AB12 " is checked as
                                        // "AB12" and "   " as "". Pressing a button closes this
                                        // dialog before the answer arrives.
                                        promoCodeHandler.checkPromoCode(codeField.getText().toString().trim(), new PromoCodeCallback() {
                                            @Override
                                            public void onResultReceived(PromoCodeResult result) {
                                                // The result dialog is shown before the game's
                                                // callback runs. With PromoCodeHandlerImpl both run
                                                // on the UI thread, because it delivers results
                                                // there.
                                                showResult(activity, result);
                                                callback.onResultReceived(result);
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton(R.string.my_common_btn_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel skips the handler. There is no server call and no
                                        // result dialog, and the callback gets CANCELLED with the
                                        // trimmed text typed so far.
                                        callback.onResultReceived(new PromoCodeResult.Builder(codeField.getText().toString().trim(), ResultCode.CANCELLED).build());
                                    }
                                })
                                .show();
                    }
                });
            }
        });
    }

    /**
     * Features.PromoCode chooses the title and text for each result code. The OK button only
     * closes the dialog.
     */
    private static void showResult(Activity activity, PromoCodeResult result) {
        new AlertDialog.Builder(activity)
                .setTitle(Features.PromoCode.getPromoCodeDialogTitleForResultCode(result.getResultCode()))
                .setMessage(Features.PromoCode.getPromoCodeDialogTextForResultCode(result.getResultCode()))
                .setPositiveButton(R.string.my_common_btn_ok, null)
                .show();
    }
}
