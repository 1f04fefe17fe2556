/*
 * Numeric login error codes, starting at 1 for NONE. LoginManager sends LOGIN_JSON_ERROR's code 5
 * when vendor parameters fail to parse.
 */
package com.talrator.mysdk.core.login;

public enum LoginErrorCode {

    NONE(1),
    USER_CANCELLED(2),
    NETWORK_ERROR(3),
    AUTHENTICATION_FAILED(4),
    LOGIN_JSON_ERROR(5),
    TIMED_OUT(6),
    ;

    private final int errCode;

    LoginErrorCode(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }

}
