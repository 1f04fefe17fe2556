/*
 * Keeps the offset between the server's clock, as the session start gave it, and this device's.
 */
package com.talrator.mysdk.core.settings;

public final class ServerTime {

    private static volatile long offsetMs = 0;

    private ServerTime() {
    }

    public static void initialize(long serverTimestamp) {
        offsetMs = serverTimestamp - System.currentTimeMillis();
    }
}
