/*
 * Tells a player under 18 that play is not allowed. It cannot be cancelled; its one button closes
 * the app's screens.
 */
package com.talrator.mysdk.core.antiaddiction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talrator.mysdk.core.R;

public class UnderageNotAllowedDialog {

    private final Activity activity;

    public UnderageNotAllowedDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.my_underage_dialog_title)
                .setMessage(R.string.my_underage_dialog_text)
                .setPositiveButton(R.string.my_underage_dialog_btn_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finishAffinity();
                    }
                })
                .show();
    }
}
