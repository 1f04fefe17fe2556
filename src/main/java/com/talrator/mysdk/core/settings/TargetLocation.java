/*
 * The backend the SDK talks to. Each location's base URL is a setting.
 */
package com.talrator.mysdk.core.settings;

public enum TargetLocation {

    PRODUCTION("production", Config.PRODUCTION_SERVER_URL),
    TEST("test", Config.TEST_SERVER_URL);

    private final String name;
    private final Config serverUrl;

    TargetLocation(String name, Config serverUrl) {
        this.name = name;
        this.serverUrl = serverUrl;
    }

    public Config getServerUrl() {
        return serverUrl;
    }

    /**
     * An unknown name gives PRODUCTION.
     */
    public static TargetLocation forName(String name) {
        for (TargetLocation targetLocation : values()) {
            if (targetLocation.name.equals(name)) {
                return targetLocation;
            }
        }
        return PRODUCTION;
    }
}
