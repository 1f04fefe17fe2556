/*
 * Gives the SDK's resources from the application context set at the SDK's start.
 */
package com.talrator.mysdk.core.util;

import android.content.Context;

public enum ResourceProvider {

    INSTANCE;

    private Context context;

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getString(int resId) {
        return context.getString(resId);
    }
}
