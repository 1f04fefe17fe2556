/*
 * Shows the customer support text, which holds the game's app id.
 */
package com.talrator.mysdk.core.features.support;

import android.app.Activity;
import android.app.AlertDialog;

import com.talrator.mysdk.api.Features;
import com.talrator.mysdk.core.R;

/**
 * Shows the support text from Features.CustomerSupport. Unlike the SDK's other dialogs it stays
 * cancellable, and OK only closes it.
 */
public class CustomerSupportDialog {

    private final Activity activity;

    public CustomerSupportDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds and shows the dialog on the calling thread, so call it from the activity's UI thread.
     */
    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.my_customer_support_title)
                .setMessage(Features.CustomerSupport.getCustomerSupportText())
                .setPositiveButton(R.string.my_common_btn_ok, null)
                .show();
    }
}
