/*
 * Handles an uncaught throwable by opening CrashReportActivity with the throwable's message. It
 * then hands the throwable to a chained handler and ends the process with status 1. The Builder
 * supplies the Application used as the launch context, an exception serializer and the chained
 * handler. When passTo is not called, the chained handler does nothing.
 */
package com.talrator.mysdk.core.crash;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;

public class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Application application;
    private final ExceptionSerializer serializer;
    private final Thread.UncaughtExceptionHandler passToHandler;

    private CustomUncaughtExceptionHandler(@NonNull Builder builder) {
        this.application = builder.application;
        this.passToHandler = builder.passToHandler;
        this.serializer = builder.serializer;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Intent intent = new Intent(application, CrashReportActivity.class);
        // NEW_TASK is required because the activity is started from an Application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("exceptionMessage", throwable.getMessage());
        application.startActivity(intent);
        // The chained handler runs before the exit. If it returns, System.exit(1) still terminates
        // the process.
        passToHandler.uncaughtException(thread, throwable);
        System.exit(1);
    }

    public static class Builder {

        private final Application application;
        /**
         * By default the serializer returns only the exception's message.
         */
        private ExceptionSerializer serializer = new ExceptionSerializer() {
            @Override
            public String serialize(Exception exception) {
                return exception.getMessage();
            }
        };
        /**
         * This default lets uncaughtException call passToHandler without a null check.
         */
        private Thread.UncaughtExceptionHandler passToHandler = new NoOpUncaughtExceptionHandler();

        public Builder(@NonNull Application application) {
            this.application = application;
        }

        public CustomUncaughtExceptionHandler build() {
            return new CustomUncaughtExceptionHandler(this);
        }

        public Builder withExceptionSerializer(@NonNull ExceptionSerializer exceptionSerializer) {
            this.serializer = exceptionSerializer;
            return this;
        }

        public Builder passTo(@NonNull Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
            this.passToHandler = uncaughtExceptionHandler;
            return this;
        }

        public Builder withSender() {
            return this;
        }

        private static class NoOpUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
            @Override
            public void uncaughtException(Thread t, Throwable e) {

            }
        }

    }

}
