/*
 * Immutable snapshot of a login, made through its Builder. Only the login state is required; the
 * player ID and verification can be null, for example after a guest login or a logout.
 */
package com.talrator.mysdk.api.login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrator.mysdk.api.security.Verification;

public class LoginInfo {

    @Nullable
    private final String playerID;

    @Nullable
    private final Verification verification;

    @NonNull
    private final LoginState loginState;

    /**
     * Copies the builder's current fields, so changing the builder later does not affect an
     * instance already built.
     */
    public LoginInfo(Builder builder) {
        this.playerID = builder.playerID;
        this.verification = builder.verification;
        this.loginState = builder.loginState;
    }

    @Nullable
    public String getPlayerID() {
        return playerID;
    }

    @Nullable
    public Verification getVerification() {
        return verification;
    }

    @NonNull
    public LoginState getLoginState() {
        return loginState;
    }

    @Override
    public String toString() {
        return "LoginInfo{" +
                "playerID='" + playerID + '\'' +
                ", verification=" + verification +
                ", loginState=" + loginState +
                '}';
    }

    public static class Builder {

        @Nullable
        private String playerID;

        @Nullable
        private Verification verification;

        @NonNull
        private final LoginState loginState;

        /**
         * The state is fixed when the builder is created; the optional fields are set through the
         * chained with methods.
         */
        public Builder(@NonNull LoginState loginState) {
            this.loginState = loginState;
        }

        public Builder withPlayerID(@Nullable String playerID) {
            this.playerID = playerID;
            return this;
        }

        public Builder withVerification(@Nullable Verification verification) {
            this.verification = verification;
            return this;
        }

        /**
         * Can be called again, and each call returns a separate instance with the builder's values
         * at that moment.
         */
        public LoginInfo build() {
            return new LoginInfo(this);
        }
    }


}
