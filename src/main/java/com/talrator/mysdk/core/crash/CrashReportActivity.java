/*
 * Shows the crash text from the "exceptionMessage" intent extra in a dialog and, on Ok, closes
 * this activity together with the activities below it in the task.
 */
package com.talrator.mysdk.core.crash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class CrashReportActivity extends Activity implements DialogInterface.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String exceptionMessage = getIntent().getStringExtra("exceptionMessage");
        // If the extra is missing, string concatenation makes the message end with "null".
        new AlertDialog.Builder(this).setMessage("There was a crash.\n" + exceptionMessage).setPositiveButton("Ok", this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // finishAffinity closes every activity below this one in the same task, not just this
        // screen.
        finishAffinity();
    }

}
