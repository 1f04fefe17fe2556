/*
 * Error codes of the anti-addiction server calls. OFFLINE_SERVICE means the server is not used,
 * so the SDK decides by itself.
 */
package com.talrator.mysdk.core.antiaddiction.api;

public enum AntiAddictionApiError {

    OFFLINE_SERVICE(1);

    private final int errCode;

    AntiAddictionApiError(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
