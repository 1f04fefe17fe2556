/*
 * Runs the wrapped runnable unless cancel was called first, so a post that is still pending can
 * be stopped.
 */
package com.talrator.mysdk.core.util;

public class CancelableRunnable implements Runnable {

    private final Runnable runnable;
    private volatile boolean canceled = false;

    public CancelableRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public void cancel() {
        canceled = true;
    }

    @Override
    public void run() {
        if (!canceled) {
            runnable.run();
        }
    }
}
