/*
 * The backend's proof of a login: the time it verified the player and its signature over the
 * player id and that time, which the game's own server can check.
 */
package com.talrator.mysdk.api.security;

public class Verification {

    private final long timestamp;
    private final String signature;

    public Verification(long timestamp, String signature) {
        this.timestamp = timestamp;
        this.signature = signature;
    }

    @Override
    public String toString() {
        return "Verification{timestamp=" + timestamp + ", signature='" + signature + "'}";
    }
}
