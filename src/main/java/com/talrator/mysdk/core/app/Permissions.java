/*
 * Notes that the splash has finished asking for the app's permissions.
 */
package com.talrator.mysdk.core.app;

import com.talrator.mysdk.core.log.Logger;

public enum Permissions {

    INSTANCE;

    private static final Logger log = Logger.getLogger(Permissions.class);

    public void notifyPermissionsRequested() {
        log.i("MySDK_Common", "Permissions requested.");
    }
}
