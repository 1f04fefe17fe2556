/*
 * Tracks the activity in the foreground: registered with the application at the SDK's start, it
 * takes each activity as it is created, started or resumed, and lets it go when it is destroyed.
 * Each activity it takes is handed to MainActivityExecutor, which runs the tasks that waited for
 * one.
 */
package com.talrator.mysdk.core.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public enum ForegroundActivityHolder implements Application.ActivityLifecycleCallbacks {

    INSTANCE;

    private volatile Activity activity;

    public Activity getActivity() {
        return activity;
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
        MainActivityExecutor.INSTANCE.onActivityAvailable(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        setActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }
}
