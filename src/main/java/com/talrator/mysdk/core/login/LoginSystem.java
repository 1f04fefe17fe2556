package com.talrator.mysdk.core.login;

import com.talrator.mysdk.api.login.LoginStateListener;
import com.talrator.mysdk.core.util.Callback;
import com.talrator.mysdk.core.util.ErrorResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a login system that defines a login flow.
 */
public interface LoginSystem {

    /**
     * Executes the login flow using the provided {@link LoginType}
     * to be used.
     * @param type the {@link LoginType} to be used.
     * @param callback the callback to report the result of the
     *                 flow to.
     */
    void doLogin(LoginType type, Callback<LoginData, ErrorResponse> callback);

    /**
     * Parses the vendor parameters from a successful login request.
     * @param vendorParams vendor parameter JSON object.
     * @return the parsed {@link UserData}
     * @throws JSONException if the parsing failed.
     */
    UserData parseVendorParams(JSONObject vendorParams) throws JSONException;

    /**
     * Registers a login listener for background login state changes.
     * @param listener the login listener.
     */
    void registerBackgroundLoginStateChangeListener(LoginStateListener listener);

    /**
     * @return the local login data.
     */
    LoginData getLoginData();

}
