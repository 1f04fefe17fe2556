/*
 * The privacy policy dialog. Accepting stores the acceptance in the "mysdk_pp" preferences and,
 * the first time, notifies the post-privacy-policy listeners; refusing only reports the refusal.
 * Either answer then goes to the ResultListener.
 */
package com.talrator.mysdk.core.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.talrator.mysdk.api.features.privacypolicy.PostPrivacyPolicyProcessListener;
import com.talrator.mysdk.core.R;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPolicy {

    /**
     * The preferences file and key hold a single boolean. When the key is absent, the policy
     * counts as not accepted.
     */
    private static final String PREFS_NAME = "mysdk_pp";
    private static final String KEY_ACCEPTED = "privacy_policy_accepted";

    /**
     * Static, so listeners live for the whole process. App.applicationOnCreate notifies at start
     * when the policy was accepted before, so a listener registered after that call misses that
     * notification.
     */
    private static final List<PostPrivacyPolicyProcessListener> postProcessListeners = new ArrayList<>();

    /**
     * Receives this dialog's answer: accepted or refused.
     */
    private final ResultListener resultListener;

    public PrivacyPolicy(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public static void registerPostPrivacyPolicyProcessListener(PostPrivacyPolicyProcessListener listener) {
        postProcessListeners.add(listener);
    }

    /**
     * Returns false until the accept button has been pressed once, as stored in this app's
     * preferences.
     */
    public static boolean isAccepted(Context context) {
        return getPrefs(context).getBoolean(KEY_ACCEPTED, false);
    }

    /**
     * Calls the listeners in registration order on the caller's thread. It runs both from App at
     * start and on the first acceptance in the dialog.
     */
    public static void notifyPostPrivacyPolicyProcessListeners() {
        for (PostPrivacyPolicyProcessListener listener : postProcessListeners) {
            listener.onPPAccepted();
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The dialog cannot be cancelled, so back does not dismiss it. The user must press accept or
     * refuse.
     */
    public void showPrivacyPolicyDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.my_privacy_policy_title)
                .setMessage(R.string.my_privacy_policy_text)
                .setPositiveButton(R.string.my_privacy_policy_btn_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The old value is read before the write so that only the first acceptance
                        // notifies. Accepting again when the dialog is shown once more skips the
                        // listeners, which already heard it here or at start.
                        boolean acceptedBefore = isAccepted(activity);
                        // apply() writes to disk in the background but updates the in-memory
                        // preferences at once, so an isAccepted call right after this returns
                        // true.
                        getPrefs(activity).edit().putBoolean(KEY_ACCEPTED, true).apply();
                        if (!acceptedBefore) {
                            notifyPostPrivacyPolicyProcessListeners();
                        }
                        // Called after the listeners, so they have already run when the
                        // ResultListener hears of the acceptance.
                        resultListener.onAccepted();
                    }
                })
                .setNegativeButton(R.string.my_privacy_policy_btn_refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is stored on refusal, so isAccepted stays false and the next
                        // start does not notify.
                        resultListener.onRefused();
                    }
                })
                .show();
    }

    public interface ResultListener {
        void onAccepted();

        void onRefused();
    }
}
