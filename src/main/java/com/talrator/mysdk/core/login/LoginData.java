/*
 * What a LoginSystem's login gives, made through its Builder.
 */
package com.talrator.mysdk.core.login;

/**
 * Its fields are final and have no setters. Any field left unset on the Builder stays null, so
 * every getter except getLoginType may return null.
 */
public class LoginData {

    private final LoginType loginType;
    private final String playerId;
    /**
     * Not part of the verification request that LoginService builds.
     */
    private final UserData userData;
    private final String authToken;
    /**
     * Kept as JSON text; LoginService sends it unchanged as "vendorPayload".
     */
    private final String vendorPayloadJson;
    private final String vendorName;

    /**
     * Copies the Builder's values at build time, so later calls on the Builder do not change this
     * object.
     */
    private LoginData(Builder builder) {
        this.loginType = builder.loginType;
        this.playerId = builder.playerId;
        this.userData = builder.userData;
        this.authToken = builder.authToken;
        this.vendorPayloadJson = builder.vendorPayloadJson;
        this.vendorName = builder.vendorName;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public String getPlayerId() {
        return playerId;
    }

    public UserData getUserData() {
        return userData;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getVendorPayloadJson() {
        return vendorPayloadJson;
    }

    public String getVendorName() {
        return vendorName;
    }

    /**
     * The login type is fixed when the builder is made. Each with* method overwrites any earlier
     * value and returns the same builder, so calls can be chained.
     */
    public static class Builder {

        private final LoginType loginType;
        private String playerId;
        private UserData userData;
        private String authToken;
        private String vendorPayloadJson;
        private String vendorName;

        public Builder(LoginType loginType) {
            this.loginType = loginType;
        }

        public Builder withPlayerId(String playerId) {
            this.playerId = playerId;
            return this;
        }

        public Builder withUserData(UserData userData) {
            this.userData = userData;
            return this;
        }

        public Builder withAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        public Builder withVendorPayloadJson(String vendorPayloadJson) {
            this.vendorPayloadJson = vendorPayloadJson;
            return this;
        }

        public Builder withVendorName(String vendorName) {
            this.vendorName = vendorName;
            return this;
        }

        /**
         * Can be called more than once; each call gives a separate LoginData holding the builder's
         * current values.
         */
        public LoginData build() {
            return new LoginData(this);
        }
    }
}
