/*
 * Collects analytics events from activity lifecycle changes and from the SDK imported as
 * Analytics, and sends them to AppsFlyer. Activity creation and destruction become "page_show" and
 * "page_close" events through logPageEvent, and SDK events are renamed and passed to logEvent.
 * Bugsnag and AppsFlyer only start after the privacy-policy listener reports acceptance. Until
 * AppsFlyer reports success or failure, logEvent puts events in m_preInitLogData, and
 * flushPreInitEvents replays them in arrival order once either callback runs.
 */
package com.beldevo.china;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;
import com.talrator.mysdk.api.Analytics;
import com.talrator.mysdk.api.App;
import com.talrator.mysdk.api.Features;
import com.talrator.mysdk.api.analytics.AnalyticsEvent;
import com.talrator.mysdk.api.analytics.AnalyticsEventListener;
import com.talrator.mysdk.api.features.privacypolicy.PostPrivacyPolicyProcessListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends MultiDexApplication {

    private static final String TAG = "MyApplication";
    private ActivityLifecycleListener m_activityLifeCycleListener;

    /* CONSTs */
    private final int APPSFLYER_NONE            = 0;
    private final int APPSFLYER_STARTING        = 1;
    private final int APPSFLYER_STARTED         = 2;
    private final int APPSFLYER_START_FAILED    = 3;

    /* FIELDs */
    private boolean m_debugMode = false;
    /**
     * Holds one of the APPSFLYER_* values. It moves from NONE to STARTING in startAppsFlyer, then
     * to STARTED or START_FAILED in the start callback, and isLoggable reads it to decide between
     * sending and queuing.
     */
    private int m_appsFlyerStartStatus = APPSFLYER_NONE;
    /**
     * Events logged before AppsFlyer has answered are kept here in arrival order. If the privacy
     * policy is never accepted, AppsFlyer never starts and this list is never flushed.
     */
    private final ArrayList<LogEventPreInitData> m_preInitLogData = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();

        // Parsing the literal "false" leaves debug mode off, so every debug-only log line and
        // AppsFlyer debug logging stay disabled.
        m_debugMode = Boolean.valueOf("false");

        Log.d(TAG, "Loading Application...");

        // Subscribing before the SDK starts means activities created from here on produce page
        // events, which are queued until AppsFlyer answers.
        subscribeActivityChanges();
        startTalraTorSDK();
    }

    public void unsubscribeActivityChanges() {
        // Nothing was registered yet, for example on the first call from subscribeActivityChanges.
        if(m_activityLifeCycleListener == null) return;

        Log.d(TAG, "Unsubscribing from Activity changes.");
        unregisterActivityLifecycleCallbacks(m_activityLifeCycleListener);
    }

    public int getAppsFlyerStatus() {
        return m_appsFlyerStartStatus;
    }

    /* INTERNAL FUNCs */
    private void subscribeActivityChanges() {
        // Removes any listener registered earlier so lifecycle events are not logged twice.
        unsubscribeActivityChanges(); // Unsubscribing, if any.

        Log.d(TAG, "Subscribing for Activity changes.");
        m_activityLifeCycleListener = new ActivityLifecycleListener();
        registerActivityLifecycleCallbacks(m_activityLifeCycleListener);
    }

    private void startBugsnag() {
        try {
            Configuration configuration = new Configuration("YOUR_BUGSNAG_API_KEY");

            configuration.setAutoCaptureSessions(true);
            configuration.setDetectAnrs(true);
            configuration.setDetectNdkCrashes(true);
            configuration.setMaxBreadcrumbs(25);
            // The release stage follows m_debugMode, so with debug off crashes are reported as
            // "production".
            configuration.setReleaseStage(m_debugMode ? "adhoc" : "production");
            configuration.setEnableExceptionHandler(true);
            configuration.setAppVersion("");
            configuration.setVersionCode(-1);

            Bugsnag.init(this, configuration);

            Log.d(TAG, "Bugsnag initialized.");
        } catch (Exception exception) {
            // Setup errors are swallowed so a Bugsnag failure cannot stop the application from
            // loading. The stack trace is printed only in debug mode.
            if(m_debugMode) exception.printStackTrace();
        }
    }

    private void startAppsFlyer() {
        // Setting STARTING keeps isLoggable false, so events keep going to the queue until one of
        // the callbacks below runs.
        m_appsFlyerStartStatus = APPSFLYER_STARTING;

        if(m_debugMode) {
            // Activate debug logging
            Log.d(TAG, "Activating AppsFlyer logs for debugging.");
            AppsFlyerLib.getInstance().setDebugLog(true);
        }

        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, getApplicationContext());
        AppsFlyerLib.getInstance().start(getApplicationContext(), "YOUR_APPSFLYER_DEV_KEY", new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                if(m_debugMode) Log.d(TAG, "AppsFlyer started successfully.");

                // The status must be set before flushing; otherwise logEvent would see the queue
                // as not loggable and queue each replayed event again.
                m_appsFlyerStartStatus = APPSFLYER_STARTED;
                flushPreInitEvents();
            }
            @Override
            public void onError(int errorCode, String errorStr) {
                if(m_debugMode) Log.d(TAG, "AppsFlyer start failed with following error: " + errorStr);

                // A failed start also counts as loggable, so queued events are still replayed and
                // later events are sent straight to AppsFlyer instead of piling up.
                m_appsFlyerStartStatus = APPSFLYER_START_FAILED;
                flushPreInitEvents();
            }
        });
    }

    private void startTalraTorSDK() {
        // Crash reporting and attribution wait for privacy-policy acceptance. The listener is
        // registered before App.applicationOnCreate, so it is in place if acceptance is reported
        // during that call.
        Features.PrivacyPolicy.registerPostPrivacyPolicyProcessListener(new PostPrivacyPolicyProcessListener(){
            @Override
            public void onPPAccepted(){
                startBugsnag();
                startAppsFlyer();
            }
        });

        App.applicationOnCreate(this);

        Analytics.registerAnalyticsEventListener(new AnalyticsEventListener() {
            @Override
            public void onMySdkEvent(AnalyticsEvent analyticsEvent) {
                if(m_debugMode)
                    Log.d(TAG, "TalraTor Analytics: " + analyticsEvent.toString());

                // SDK events are forwarded with a prefix. An event named "login" is logged as
                // "TalraTor_login".
                logEvent("TalraTor_" + analyticsEvent.getName(), analyticsEvent.getValues());
            }

        });

        Log.d(TAG, "TalraTorSDK initialized.");
    }

    /* ANALYTICS */
    private void logPageEvent(String eventName, String pageName) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("class_name", pageName);

        logEvent(eventName, eventValues);
    }

    private void logEvent(final String eventName, Map<String, Object> eventValues) {
        // Queued events keep their original map and are replayed by flushPreInitEvents.
        if(!isLoggable()) {
            if(m_debugMode) Log.d(TAG, "AppsFlyer logs is not available right now. Putting into queue: " + eventName);

            m_preInitLogData.add(new LogEventPreInitData(eventName, eventValues));
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (String key : eventValues.keySet()) {
            Object rawValue = eventValues.get(key);
            stringBuilder.append(", ").append(key).append("=").append((rawValue != null) ? rawValue.toString() : "null");
        }

        // The text is used only in debug logs. For example, {class_name=ui.MainActivity} builds ",
        // class_name=ui.MainActivity", and substring(1) drops the comma to give "
        // class_name=ui.MainActivity". An empty map gives "".
        final String keyValuePairString = (stringBuilder.length() > 0) ? stringBuilder.substring(1) : "";

        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), eventName, eventValues, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                if(!m_debugMode) return;
                Log.d(TAG, "\'" + eventName + "\' event send success: " + keyValuePairString);
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                if(!m_debugMode) return;
                Log.d(TAG, "\'" + eventName + "\' event send failed: " + keyValuePairString);
            }
        });
    }

    /**
     * Both outcomes of the start attempt allow sending. NONE and STARTING mean the event must be
     * queued.
     */
    private boolean isLoggable() { return m_appsFlyerStartStatus == APPSFLYER_START_FAILED || m_appsFlyerStartStatus == APPSFLYER_STARTED; }

    private void flushPreInitEvents() {
        if(m_debugMode) Log.d(TAG, "Flushing PreInit Events...");

        // Each replayed event goes through logEvent, which now sends it because the status is
        // STARTED or START_FAILED, so nothing is added back to the list during the loop.
        for(int i = 0;i < m_preInitLogData.size();i++) logEvent(m_preInitLogData.get(i).eventName, m_preInitLogData.get(i).eventValues);
        m_preInitLogData.clear();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs secondary dex files once the base context is attached, before onCreate runs any
        // code from them.
        MultiDex.install(this);
    }

    /* CLASS ActivityLifecycleListener */
    public class ActivityLifecycleListener implements ActivityLifecycleCallbacks {

        /**
         * Shadows the outer TAG, so log lines from this listener carry the longer tag.
         */
        private String TAG = "MyApplication/ActivityLifecycleListener";

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            String rawClassName = activity.getLocalClassName();

            if(m_debugMode) Log.d(TAG, "onActivityCreated: " + rawClassName);
            // getLocalClassName gives the class name relative to the application package, for
            // example "ui.MainActivity", which becomes the event's class_name value.
            logPageEvent("page_show", rawClassName);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            String rawClassName = activity.getLocalClassName();

            if(m_debugMode) Log.d(TAG, "onActivityDestroyed: " + rawClassName);
            logPageEvent("page_close", rawClassName);
        }

        @Override
        public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPostDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPostPaused(Activity activity) {
        }

        @Override
        public void onActivityPostResumed(Activity activity) {
        }

        @Override
        public void onActivityPostSaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityPostStarted(Activity activity) {
        }

        @Override
        public void onActivityPostStopped(Activity activity) {
        }

        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPreDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPrePaused(Activity activity) {
        }

        @Override
        public void onActivityPreResumed(Activity activity) {
        }

        @Override
        public void onActivityPreSaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityPreStarted(Activity activity) {
        }

        @Override
        public void onActivityPreStopped(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    /**
     * Holds one queued event's name and value map until flushPreInitEvents replays it.
     */
    private static class LogEventPreInitData {

        /* FIELDs */
        public final String                 eventName;
        public final Map<String, Object>    eventValues;

        /* CTOR */
        public LogEventPreInitData(String eventName, Map<String, Object> eventValues) {
            this.eventName = eventName;
            // Keeps the caller's map reference as given, so the queued event holds the same map
            // object that was passed to logEvent.
            this.eventValues = eventValues;
        }

    }

}
