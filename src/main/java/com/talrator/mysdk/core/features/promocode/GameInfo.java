/*
 * The game a promo code is checked for.
 */
package com.talrator.mysdk.core.features.promocode;

/**
 * Identifiers of the game, sent with each promo code request as appId, cpId and channelId. They
 * are not checked.
 */
public class GameInfo {

    private final String appId;
    private final String cpId;
    private final String channelId;

    public GameInfo(String appId, String cpId, String channelId) {
        this.appId = appId;
        this.cpId = cpId;
        this.channelId = channelId;
    }

    public String getAppId() {
        return appId;
    }

    public String getCpId() {
        return cpId;
    }

    public String getChannelId() {
        return channelId;
    }
}
