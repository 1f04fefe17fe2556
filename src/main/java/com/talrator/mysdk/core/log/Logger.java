/*
 * Writes the SDK's log lines to android.util.Log under the caller's tag, each line starting with
 * the name of the class that logged it.
 */
package com.talrator.mysdk.core.log;

import android.util.Log;

public class Logger {

    private final String className;

    private Logger(String className) {
        this.className = className;
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public void d(String tag, String message) {
        Log.d(tag, className + ": " + message);
    }

    public void i(String tag, String message) {
        Log.i(tag, className + ": " + message);
    }

    public void w(String tag, String message) {
        Log.w(tag, className + ": " + message);
    }

    public void e(String tag, String message) {
        Log.e(tag, className + ": " + message);
    }
}
