/*
 * Names the game's new version; its button opens the download address. It cannot be cancelled.
 */
package com.talrator.mysdk.core.features.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talrator.mysdk.core.R;

/**
 * The activity both shows the dialog and starts the download view, so it must still be alive when
 * the button is pressed.
 */
public class UpdateDialog {

    private final Activity activity;
    private final UpdateData updateData;

    public UpdateDialog(Activity activity, UpdateData updateData) {
        this.activity = activity;
        this.updateData = updateData;
    }

    /**
     * Each call builds and shows a new dialog, so calling show twice puts up two dialogs.
     */
    public void show() {
        // With setCancelable(false), the back key and touches outside the dialog do not dismiss
        // it, so the update button is its only way out.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.my_update_dialog_title)
                .setMessage(activity.getString(R.string.my_update_dialog_text, updateData.getVersionName()))
                .setPositiveButton(R.string.my_update_dialog_btn_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the download address to whatever app handles ACTION_VIEW for that
                        // URI. The button press also dismisses the dialog, as AlertDialog buttons
                        // do.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateData.getDownloadUrl())));
                    }
                })
                .show();
    }
}
