/*
 * Shows a full-screen, dimmed overlay with a spinning progress indicator over the foreground
 * activity while a payment runs, and removes it when the payment ends. onStart records the
 * foreground activity and, on that activity's UI thread, builds the overlay and stores it in the
 * holder. onFinish posts to the same activity's UI thread, detaches the stored view from its
 * parent and clears the holder. onStart must run before onFinish, because onFinish uses the
 * activity field that onStart sets.
 */
package com.talrator.mysdk.core.billing;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talrator.mysdk.core.app.ForegroundActivityHolder;

public class LoadingDialogPaymentProcessListener implements PaymentProcessListener {

    /**
     * Carries the overlay from onStart's runnable to onFinish's runnable. Null means no overlay is
     * attached, so a repeated onFinish does nothing.
     */
    private final ObjectHolder<View> viewObjectHolder = new ObjectHolder<>(null);
    private Activity activity;

    @Override
    public void onStart() {
        activity = ForegroundActivityHolder.INSTANCE.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = ForegroundActivityHolder.INSTANCE.getActivity();

                RelativeLayout relativeLayout = new RelativeLayout(activity);
                relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // An alpha of 191 out of 255 gives black at about 75% opacity, which dims the game
                // behind the spinner.
                relativeLayout.setBackgroundColor(Color.argb(191, 0, 0, 0));
                relativeLayout.setGravity(Gravity.CENTER);
                relativeLayout.setClickable(true);
                ProgressBar progressBar = new ProgressBar(activity);
                progressBar.setIndeterminate(true);
                relativeLayout.addView(progressBar);
                viewObjectHolder.setObj(relativeLayout);
                // addContentView layers the overlay above the activity's existing content instead
                // of replacing it.
                activity.addContentView(relativeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            }
        });
    }

    @Override
    public void onFinish() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View loadingDialog = viewObjectHolder.getObj();
                if (loadingDialog != null) {
                    ViewGroup parent = (ViewGroup) loadingDialog.getParent();
                    // The view is removed from whatever parent addContentView attached it to, so
                    // the activity's own layout is left untouched.
                    parent.removeView(loadingDialog);
                    viewObjectHolder.setObj(null);
                }
            }
        });
    }

    private static class ObjectHolder <T> {
        private T obj;

        public ObjectHolder(T obj) {
            this.obj = obj;
        }

        public T getObj() {
            return obj;
        }

        public void setObj(T obj) {
            this.obj = obj;
        }

    }

}
