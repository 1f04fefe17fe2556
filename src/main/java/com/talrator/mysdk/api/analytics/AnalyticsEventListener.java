/*
 * Receives the SDK's analytics events.
 */
package com.talrator.mysdk.api.analytics;

public interface AnalyticsEventListener {

    void onMySdkEvent(AnalyticsEvent analyticsEvent);
}
