/*
 * Verifies a login with the session's broker. It holds the session between initialize and
 * shutdownService; without one, a verification fails at once.
 */
package com.talrator.mysdk.core.net;

import android.content.Context;

import com.talrator.mysdk.api.security.Verification;
import com.talrator.mysdk.core.login.LoginData;
import com.talrator.mysdk.core.login.LoginErrorCode;
import com.talrator.mysdk.core.login.ServerLoginResult;
import com.talrator.mysdk.core.util.Callback;
import com.talrator.mysdk.core.util.ErrorResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the same session pair as BillingService: initialize sets it and shutdownService clears it.
 * The context argument is not stored.
 */
public enum LoginService {

    INSTANCE;

    /**
     * Both fields are volatile, so a verification on any thread sees the latest initialize or
     * shutdown.
     */
    private volatile String sessionId;
    private volatile List<String> brokerAddresses;

    public void initialize(Context context, String sessionId, List<String> brokerAddresses) {
        this.sessionId = sessionId;
        this.brokerAddresses = brokerAddresses;
    }

    public void shutdownService() {
        sessionId = null;
        brokerAddresses = null;
    }

    public void getOrVerifyToken(LoginData loginData, Callback<ServerLoginResult, ErrorResponse> callback) {
        // Reads both fields into locals once. A shutdown that happens between the check and the
        // use cannot then leave this call holding one null value and one set value.
        String session = sessionId;
        List<String> brokers = brokerAddresses;
        // Without a session, the failure is delivered synchronously on the caller's thread, not
        // posted to the main thread like network answers.
        if (session == null || brokers == null) {
            callback.onFailure(new ErrorResponse(LoginErrorCode.NETWORK_ERROR.getErrCode(), "No session"));
            return;
        }
        Map<String, Object> request = new HashMap<>();
        request.put("sessionId", session);
        // The enum constant's name, "NONE" or "CHANNEL".
        request.put("loginType", loginData.getLoginType().name());
        request.put("playerId", loginData.getPlayerId());
        request.put("authToken", loginData.getAuthToken());
        request.put("vendorName", loginData.getVendorName());
        request.put("vendorPayload", loginData.getVendorPayloadJson());
        // Only the first broker is used. "login/verify" is appended directly, so the address has
        // to end with a slash; for example, "host/api/" gives "host/api/login/verify".
        TalraTorService.postJson(brokers.get(0) + "login/verify", request, new TalraTorService.ResponseParser<ServerLoginResult>() {
            @Override
            public ServerLoginResult parse(JSONObject json) throws JSONException {
                // The verification, talraTorPlayerId and vendorParams keys must all be present; if
                // any one is missing, the whole call fails through postJson.
                JSONObject verification = json.getJSONObject("verification");
                return new ServerLoginResult(json.getString("talraTorPlayerId"), json.getJSONObject("vendorParams"),
                        new Verification(verification.getLong("timestamp"), verification.getString("signature")));
            }
        }, callback);
    }
}
