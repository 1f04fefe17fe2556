/*
 * Holds the session that payments go through, between initialize and shutdownService.
 */
package com.talrator.mysdk.core.net;

import android.content.Context;

import java.util.List;

/**
 * Keeps the same session pair as LoginService: initialize sets it and shutdownService clears it.
 * The context argument is not stored.
 */
public enum BillingService {

    INSTANCE;

    /**
     * Both fields are volatile, so a session set or cleared on one thread is seen by the others.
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
}
