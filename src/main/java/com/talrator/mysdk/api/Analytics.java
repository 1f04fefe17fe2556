/*
 * Public entry point for the SDK's analytics events.
 */
package com.talrator.mysdk.api;

import com.talrator.mysdk.api.analytics.AnalyticsEventListener;
import com.talrator.mysdk.core.analytics.AnalyticsManager;

/**
 * Static front for the single AnalyticsManager instance, so the game can register listeners
 * without reaching into the core package.
 */
public final class Analytics {

    private Analytics() {
    }

    /**
     * Listeners are only added, and none can be removed here. Each listener hears every event
     * fired after it is added, and one registered twice hears each event twice.
     */
    public static void registerAnalyticsEventListener(AnalyticsEventListener listener) {
        AnalyticsManager.INSTANCE.registerAnalyticsEventListener(listener);
    }
}
