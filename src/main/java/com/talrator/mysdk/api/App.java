/*
 * The SDK's start and end. applicationOnCreate, called from the game's Application, sets up what
 * the SDK's parts read later; exitApp shuts the session down and ends the app.
 */
package com.talrator.mysdk.api;

import android.app.Activity;
import android.app.Application;

import com.talrator.mysdk.core.app.ForegroundActivityHolder;
import com.talrator.mysdk.core.app.PrivacyPolicy;
import com.talrator.mysdk.core.crash.CustomUncaughtExceptionHandler;
import com.talrator.mysdk.core.login.LoginManager;
import com.talrator.mysdk.core.login.NoneLoginSystem;
import com.talrator.mysdk.core.settings.SessionInitManager;
import com.talrator.mysdk.core.settings.Settings;
import com.talrator.mysdk.core.util.ResourceProvider;

public final class App {

    private App() {
    }

    public static void applicationOnCreate(Application application) {
        Settings.INSTANCE.initialize(application);
        ResourceProvider.INSTANCE.initialize(application);
        application.registerActivityLifecycleCallbacks(ForegroundActivityHolder.INSTANCE);
        LoginManager.INSTANCE.setLoginSystem(new NoneLoginSystem());

        CustomUncaughtExceptionHandler.Builder handlerBuilder = new CustomUncaughtExceptionHandler.Builder(application);
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (previousHandler != null) {
            handlerBuilder.passTo(previousHandler);
        }
        Thread.setDefaultUncaughtExceptionHandler(handlerBuilder.build());

        // Accepted on an earlier start: the listeners learn it now, as no dialog will show.
        if (PrivacyPolicy.isAccepted(application)) {
            PrivacyPolicy.notifyPostPrivacyPolicyProcessListeners();
        }
    }

    public static void exitApp() {
        SessionInitManager.INSTANCE.shutdownSession();
        Activity activity = ForegroundActivityHolder.INSTANCE.getActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
        System.exit(0);
    }
}
