/*
 * Skips a real login: doLogin synchronously returns CHANNEL login data for player "test" aged 18,
 * and getLoginData returns the same data.
 */
package com.talrator.mysdk.core.login;

import com.talrator.mysdk.api.login.LoginStateListener;
import com.talrator.mysdk.core.log.Logger;
import com.talrator.mysdk.core.util.Callback;
import com.talrator.mysdk.core.util.ErrorResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class NoneLoginSystem implements LoginSystem {

    private static final Logger logger = Logger.getLogger(NoneLoginSystem.class);

    @Override
    public void doLogin(LoginType type, Callback<LoginData, ErrorResponse> callback) {
        // Because the type is CHANNEL, LoginManager still sends this data to LoginService for
        // verification.
        logger.i("MySDK_Login", "Skipping login");
        // Returns dummy login data with an 18 year old test user.
        callback.onResponse(new LoginData.Builder(LoginType.CHANNEL)
                .withPlayerId("test")
                .withUserData(new UserData(18, ""))
                .build());
    }

    @Override
    public UserData parseVendorParams(JSONObject vendorParams) throws JSONException {
        // An age of -1 fails LoginManager's positive-age check, so the age-18 user data from
        // doLogin is kept.
        return new UserData(-1);
    }

    /**
     * No listener is stored, so background login changes are never reported.
     */
    @Override
    public void registerBackgroundLoginStateChangeListener(LoginStateListener listener) {

    }

    @Override
    public LoginData getLoginData() {
        // The type is always CHANNEL, never NONE, so registerLoginStateListener never sends an
        // immediate LOGGED_OUT.
        return new LoginData.Builder(LoginType.CHANNEL)
                .withPlayerId("test")
                .withUserData(new UserData(18, ""))
                .build();
    }

}
