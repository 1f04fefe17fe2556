/*
 * Told of each change of the login state.
 */
package com.talrator.mysdk.api.login;

public interface LoginStateListener {

    void onLoginStateChanged(LoginState loginState);
}
