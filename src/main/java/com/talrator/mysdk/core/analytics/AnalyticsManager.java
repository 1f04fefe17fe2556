/*
 * Hands each SDK analytics event to every listener registered through Analytics.
 */
package com.talrator.mysdk.core.analytics;

import com.talrator.mysdk.api.analytics.AnalyticsEvent;
import com.talrator.mysdk.api.analytics.AnalyticsEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public enum AnalyticsManager {

    INSTANCE;

    /**
     * CopyOnWriteArrayList lets a listener be added while notifyEvent is looping on another
     * thread. Each loop sees the list as it stood when the loop began.
     */
    private final List<AnalyticsEventListener> listeners = new CopyOnWriteArrayList<>();

    public void registerAnalyticsEventListener(AnalyticsEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Calls listeners in registration order on the caller's thread. If one listener throws, the
     * listeners after it do not hear this event.
     */
    public void notifyEvent(AnalyticsEvent event) {
        for (AnalyticsEventListener listener : listeners) {
            listener.onMySdkEvent(event);
        }
    }
}
