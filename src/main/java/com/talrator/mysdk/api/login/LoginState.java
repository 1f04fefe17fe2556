/*
 * The three login states held in LoginInfo and sent to login listeners.
 */
package com.talrator.mysdk.api.login;

public enum LoginState {
    LOGGED_IN, LOGGED_IN_AS_GUEST, LOGGED_OUT
}
