/*
 * The SDK's settings, each with its key in the "mysdk_prefs" preferences and its default. The
 * game gives its values as application meta-data under the same keys; the default's type is the
 * type the setting is stored and read as.
 */
package com.talrator.mysdk.core.settings;

public enum Config {

    APP_ID("app_id", ""),
    CP_ID("cp_id", ""),
    CHANNEL_ID("channel_id", ""),
    TARGET_LOCATION("target_location", "production"),
    PRODUCTION_SERVER_URL("production_server_url", ""),
    TEST_SERVER_URL("test_server_url", ""),
    GAME_ACTIVITY("game_activity", ""),
    CUSTOMER_SUPPORT_ALLOWED("customer_support_allowed", Boolean.FALSE),
    SPLASH_DISPLAY_TIME_MS("splash_display_time_ms", 2000L),
    INSTALLATION_ID("installation_id", ""),
    INSTALLATION_TIME("installation_time", 0L),
    GAME_VERSION_CODE("game_version_code", 0),
    GAME_VERSION_NAME("game_version_name", "");

    private final String key;
    private final Object defValue;

    Config(String key, Object defValue) {
        this.key = key;
        this.defValue = defValue;
    }

    public String key() {
        return key;
    }

    public Object defValue() {
        return defValue;
    }
}
