/*
 * Gates entry to the app behind a splash screen: privacy policy acceptance, then runtime
 * permissions, then an update check, then session initialisation, and finally a delayed jump to
 * LoginActivity once a minimum display time has passed. Each step starts the next from its
 * callback, so the order is fixed by the callback chain rather than by onCreate. Three flags are
 * shared across these callbacks and survive recreation: canceled blocks the jump while the policy
 * dialog is open, nextActivityStarted stops a second launch, and permissionsRequestDone keeps the
 * permission request from being repeated.
 */
package com.talrator.mysdk.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.talrator.mysdk.api.analytics.AnalyticsEvent;
import com.talrator.mysdk.core.R;
import com.talrator.mysdk.core.analytics.AnalyticsManager;
import com.talrator.mysdk.core.app.Permissions;
import com.talrator.mysdk.core.app.PrivacyPolicy;
import com.talrator.mysdk.core.features.update.UpdateData;
import com.talrator.mysdk.core.features.update.UpdateDialog;
import com.talrator.mysdk.core.features.update.UpdateManager;
import com.talrator.mysdk.core.log.Logger;
import com.talrator.mysdk.core.settings.Config;
import com.talrator.mysdk.core.settings.SessionInitManager;
import com.talrator.mysdk.core.settings.Settings;
import com.talrator.mysdk.core.util.CancelableRunnable;
import com.talrator.mysdk.core.util.ResourceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySplashActivity extends Activity {
    /**
     * Matched in onRequestPermissionsResult, where results carrying any other code are ignored.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    private static final Logger log = Logger.getLogger(MySplashActivity.class);

    /**
     * Taken from elapsedRealtime, so wall-clock changes do not affect it; it is reset when the
     * update check fails, so the display time then counts from that moment.
     */
    private long displayStartTimestamp;

    private boolean nextActivityStarted = false;
    private boolean openingPrivacyPolicyDialog = false;
    private boolean canceled = false;
    private boolean permissionsRequestDone = false;

    /**
     * Posted with a delay from onCreate and doPostInit, and cancelled in onDestroy so that a
     * pending post is stopped when the activity is destroyed.
     */
    private CancelableRunnable activityJumpRunnable = new CancelableRunnable(new Runnable() {
        @Override
        public void run() {
            moveToNextActivity();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the flags saved in onSaveInstanceState; openingPrivacyPolicyDialog is not saved
        // and always starts as false after recreation.
        if(savedInstanceState != null) {
            nextActivityStarted = savedInstanceState.getBoolean("nextActivityStarted");
            canceled = savedInstanceState.getBoolean("canceled");
            permissionsRequestDone = savedInstanceState.getBoolean("permissionsRequestDone");
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isTaskRoot()) {
            // an extra instance that is not the task root is closed right away
            log.d("MySDK_Common", "MySplashActivity started as a non task root. Going to finish this activity.");
            finish();
            return;
        }

        setContentView(R.layout.my_activity_splashscreen);

        TextView mysdk_testserver = findViewById(R.id.mysdk_tv_testserver);

        displayStartTimestamp = SystemClock.elapsedRealtime();

        SharedPreferences prefs = Settings.INSTANCE.getPrefs();
        // The test-server label is shown only when the stored target location is exactly "test";
        // the default is concatenated with "" so it can be compared as a string.
        if(prefs.getString(Config.TARGET_LOCATION.key(), Config.TARGET_LOCATION.defValue()+"").equals("test")){
            mysdk_testserver.setVisibility(View.VISIBLE);
        }

        // Acceptance is kept in its own preferences file, separate from "mysdk_prefs" where the
        // display time is read.
        SharedPreferences mySdkPrefs = getSharedPreferences("mysdk_pp", Context.MODE_PRIVATE);

        boolean ppAccepted = mySdkPrefs.getBoolean("privacy_policy_accepted", false);
        if(!ppAccepted) {
            log.i("MySDK_Common", "Privacy Policy not accepted, going to show dialog");
            showPrivacyPolicyDialog(this);
        } else {
            log.i("MySDK_Common", "Privacy Policy accepted, not going to show dialog");
            if (!permissionsRequestDone) {
                doPermissionRequest();
            } else {
                // On recreation after permissions were handled, the update check and session wait
                // are skipped and the jump waits the full display time, because
                // displayStartTimestamp was just reset above.
                new Handler(Looper.getMainLooper()).postDelayed(activityJumpRunnable, getDisplayTimeMs());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("nextActivityStarted", nextActivityStarted);
        outState.putBoolean("canceled", canceled);
        outState.putBoolean("permissionsRequestDone", permissionsRequestDone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityJumpRunnable.cancel();
    }

    private void doPermissionRequest() {
        try {
            boolean requestedAllPermissions = true;
            // Up to API 22 permissions are granted at install time, so the request is skipped and
            // the flow continues directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                List<String> ungrantedPermissions = getUngrantedPermissions();

                // the flow continues in onRequestPermissionsResult once the user has answered
                if (!ungrantedPermissions.isEmpty()) {
                    requestPermissions(ungrantedPermissions);
                    requestedAllPermissions = false;
                }
            }
            if (requestedAllPermissions) {
                permissionsRequestDone = true;
                Permissions.INSTANCE.notifyPermissionsRequested();
                onPermissionsGiven();
            }
        } catch(Exception e) {
            log.e("MySDK_Common", "Mysterious Exception when loading next Activity. " + e.getLocalizedMessage());
        }
    }

    private long getDisplayTimeMs() {
        SharedPreferences prefs = getSharedPreferences("mysdk_prefs", Context.MODE_PRIVATE);
        return prefs.getLong(Config.SPLASH_DISPLAY_TIME_MS.key(), (Long) Config.SPLASH_DISPLAY_TIME_MS.defValue());
    }

    private long getTimeDisplayed() {
        return SystemClock.elapsedRealtime() - displayStartTimestamp;
    }

    /**
     * Returns the list of requested permissions which are not granted.
     */
    private List<String> getUngrantedPermissions() {
        List<String> result = new ArrayList<String>();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_PERMISSIONS);

            // If the manifest requests no permissions, requestedPermissions can be null; the
            // exception is caught and the empty list is returned, which the caller treats as
            // nothing to request.
            int count = packageInfo.requestedPermissions.length;

            for (int i = 0; i < count; i++) {
                // requestedPermissionsFlags is indexed in parallel with requestedPermissions, so
                // index i describes the same permission in both.
                if ((packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) == 0) {
                    result.add(packageInfo.requestedPermissions[i]);
                }
            }
        } catch (Exception e) {
            log.e("MySDK_Common", "Failed to get permissions info! Unable to request missing permissions.");
        }
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissions(List<String> permissions) {
        String[] permArray = permissions.toArray(new String[permissions.size()]);

        // One "view" analytics event is sent for each permission before the system dialog is
        // shown.
        for(final String permission : permissions) {
            AnalyticsManager.INSTANCE.notifyEvent(new AnalyticsEvent("PERMISSION", new HashMap<String, Object>(){{
                put("name", permission);
                put("state", "view");
            }}));
        }

        requestPermissions(permArray, REQUEST_PERMISSIONS_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                final String permission = permissions[i];
                final int grantResult = grantResults[i];
                // Results are paired with permissions by index; a denial is logged and reported,
                // but it does not stop the flow.
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    log.w("MySDK_Common", "User didn't grant permission to " + permission);
                } else {
                    log.i("MySDK_Common", "User granted permission to " + permission);
                }

                AnalyticsManager.INSTANCE.notifyEvent(new AnalyticsEvent("PERMISSION", new HashMap<String, Object>(){{
                    put("name", permission);
                    put("state", grantResult == PackageManager.PERMISSION_GRANTED ? "accept" : "decline");
                }}));
            }
            // Marked done whatever the user chose, so a recreated activity does not ask again.
            permissionsRequestDone = true;
            Permissions.INSTANCE.notifyPermissionsRequested();
            onPermissionsGiven();
        }
    }

    public void onPrivacyPolicyClicked(View v) {
        // Ignores repeated taps while a dialog opened from here is still being handled.
        if (!openingPrivacyPolicyDialog) {
            openingPrivacyPolicyDialog = true;
            showPrivacyPolicyDialog(this);
        }
    }

    private void showPrivacyPolicyDialog(Activity activity) {
        // block the jump to the next activity while the dialog is open
        canceled = true;
        new PrivacyPolicy(new PrivacyPolicy.ResultListener() {
            @Override
            public void onAccepted() {
                // Cleared before the permission request so the later delayed jump is no longer
                // blocked.
                canceled = false;
                doPermissionRequest();
                openingPrivacyPolicyDialog = false;
            }

            @Override
            public void onRefused() {
                openingPrivacyPolicyDialog = false;
                finish();
                // Refusing the policy ends the whole process, not just this activity.
                System.exit(0);
            }
        }).showPrivacyPolicyDialog(activity);
    }

    private void onPermissionsGiven() {
        UpdateManager.INSTANCE.checkForUpdate(new UpdateManager.UpdateCheckCallback() {
            @Override
            public void onSuccess(UpdateData updateData) {
                // On success only the update dialog is shown; this callback takes no further step
                // toward the next activity.
                UpdateDialog updateDialog = new UpdateDialog(MySplashActivity.this, updateData);
                updateDialog.show();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                log.e("MySDK_Common", "Update check failed: " + errorCode + " " + message);
                displayStartTimestamp = SystemClock.elapsedRealtime(); // restart the splash display timer
                startWaitForInitComplete();
            }
        });
    }

    private void startWaitForInitComplete() {
        // If the session is already initialised, the jump is scheduled at once; otherwise the
        // listener is registered before initializeSession is called, so a result from that call
        // reaches this listener.
        if (SessionInitManager.INSTANCE.getState() == SessionInitManager.State.INITIALIZED) {
            doPostInit();
        } else {
            SessionInitManager.INSTANCE.registerSessionInitListener(new SessionInitManager.SessionInitListener() {
                @Override
                public void onSessionInit() {
                    doPostInit();
                }

                @Override
                public void onFailure() {
                    // The dialog is built through runOnUiThread, so it is always created on the
                    // main thread; it cannot be cancelled, which leaves retry as the only way
                    // forward.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(MySplashActivity.this)
                                    .setCancelable(false)
                                    .setTitle(ResourceProvider.INSTANCE.getString(R.string.my_label_dialog_init_network_error_title))
                                    .setMessage(ResourceProvider.INSTANCE.getString(R.string.my_label_dialog_init_network_error_text))
                                    .setPositiveButton(ResourceProvider.INSTANCE.getString(R.string.my_common_btn_retry), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Retry starts initialisation again; its outcome goes
                                            // to the listener registered above.
                                            SessionInitManager.INSTANCE.initializeSession(getApplicationContext());
                                        }
                                    })
                                    .show();
                        }
                    });
                }
            });
            SessionInitManager.INSTANCE.initializeSession(getApplicationContext());
        }
    }

    private void doPostInit() {
        try {
            Handler handler = new Handler(getMainLooper());
            // Waits only for the rest of the minimum display time: with 3000 ms configured and
            // 1200 ms already shown, the delay is 1800 ms; with 3500 ms already shown, it is
            // clamped to 0.
            long displayTimeRemaining = Math.max(0, getDisplayTimeMs() - getTimeDisplayed());
            handler.postDelayed(activityJumpRunnable, displayTimeRemaining);
        } catch(Exception e) {
            log.e("MySDK_Common", "Mysterious Exception when loading next Activity. " + e.getLocalizedMessage());
        }
    }

    private void moveToNextActivity() {
        // Skips the jump while the policy dialog holds canceled, and after a launch has already
        // been made.
        if (canceled || nextActivityStarted)
            return;

        Intent i = new Intent(getApplicationContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Set before startActivity so that any later call returns early.
        nextActivityStarted = true;
        startActivity(i);
        // Closes this activity together with the activities below it in the task that share its
        // affinity.
        finishAffinity();
    }
}
