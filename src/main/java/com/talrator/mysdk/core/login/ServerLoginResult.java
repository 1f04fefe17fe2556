/*
 * The backend's answer to a login verification: the player's TalraTor id, the channel's vendor
 * parameters and the verification.
 */
package com.talrator.mysdk.core.login;

import com.talrator.mysdk.api.security.Verification;

import org.json.JSONObject;

public class ServerLoginResult {

    private final String talraTorPlayerID;
    private final JSONObject vendorParam;
    private final Verification verification;

    public ServerLoginResult(String talraTorPlayerID, JSONObject vendorParam, Verification verification) {
        this.talraTorPlayerID = talraTorPlayerID;
        this.vendorParam = vendorParam;
        this.verification = verification;
    }

    public String getTalraTorPlayerID() {
        return talraTorPlayerID;
    }

    public JSONObject getVendorParam() {
        return vendorParam;
    }

    public Verification getVerification() {
        return verification;
    }
}
