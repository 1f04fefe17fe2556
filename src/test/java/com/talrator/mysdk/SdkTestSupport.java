/*
 * Base class for the Robolectric tests. Before each test it starts a BackendServer on a free port,
 * points the production server setting at it, and starts collecting the SDK's analytics events.
 * After each test it stops the server and resets the SDK's singletons the way the end of a process
 * would. Subclasses drive screens through helpers that run the main looper, click the latest
 * dialog and open whichever activity the previous one started. The singletons outlive a test
 * inside one JVM, so state would carry from one test into the next without killProcess.
 */
package com.talrator.mysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.talrator.backend.BackendServer;
import com.talrator.mysdk.api.Analytics;
import com.talrator.mysdk.api.analytics.AnalyticsEvent;
import com.talrator.mysdk.api.login.LoginInfo;
import com.talrator.mysdk.api.login.LoginState;
import com.talrator.mysdk.core.activity.LoginActivity;
import com.talrator.mysdk.core.activity.MySplashActivity;
import com.talrator.mysdk.core.analytics.AnalyticsManager;
import com.talrator.mysdk.core.antiaddiction.AntiAddictionManager;
import com.talrator.mysdk.core.antiaddiction.api.OfflineAntiAddictionApiService;
import com.talrator.mysdk.core.app.ForegroundActivityHolder;
import com.talrator.mysdk.core.app.MainActivityExecutor;
import com.talrator.mysdk.core.app.PrivacyPolicy;
import com.talrator.mysdk.core.login.LoginManager;
import com.talrator.mysdk.core.net.LoginService;
import com.talrator.mysdk.core.settings.Config;
import com.talrator.mysdk.core.settings.SessionInitManager;
import com.talrator.mysdk.core.settings.Settings;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in for each test and drives the program as the host and the user would. */
public abstract class SdkTestSupport {

    protected BackendServer backend;
    /** The SDK's events, as a game's listener gets them. */
    protected final List<AnalyticsEvent> events = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the server choose a free port, so the base URL is always read back from the
        // server rather than fixed.
        backend = new BackendServer(0);
        // Written before any test code runs the SDK, so its requests go to the server started
        // above.
        setting(Config.PRODUCTION_SERVER_URL, backend.getBaseUrl());
        Analytics.registerAnalyticsEventListener(events::add);
    }

    @After
    public void endProcess() throws Exception {
        backend.stop();
        killProcess();
    }

    /** Drops what the SDK holds in memory, as the end of the app's process would. */
    protected static void killProcess() throws Exception {
        // The three fields are reached by reflection under these exact names, so renaming state,
        // loginInfo or activity in those classes breaks the teardown of every test.
        field(SessionInitManager.INSTANCE, "state").set(SessionInitManager.INSTANCE, SessionInitManager.State.UNINITIALIZED);
        field(LoginManager.INSTANCE, "loginInfo").set(LoginManager.INSTANCE, new LoginInfo.Builder(LoginState.LOGGED_OUT).build());
        field(ForegroundActivityHolder.INSTANCE, "activity").set(ForegroundActivityHolder.INSTANCE, null);
        // Clears every Collection-typed field declared on these holders without naming the fields,
        // so each such field must hold a non-null collection. PrivacyPolicy is passed as its
        // Class: field.get ignores the object for static fields, which is how its static
        // collections are reached.
        for (Object holder : new Object[]{SessionInitManager.INSTANCE, LoginManager.INSTANCE, AnalyticsManager.INSTANCE, MainActivityExecutor.INSTANCE, PrivacyPolicy.class}) {
            for (Field field : (holder instanceof Class ? (Class<?>) holder : holder.getClass()).getDeclaredFields()) {
                field.setAccessible(true);
                if (Collection.class.isAssignableFrom(field.getType())) {
                    ((Collection<?>) field.get(holder)).clear();
                }
            }
        }
        LoginService.INSTANCE.shutdownService();
        // A fresh manager on the offline service replaces whatever a test installed.
        AntiAddictionManager.INSTANCE.set(new AntiAddictionManager(new OfflineAntiAddictionApiService()));
        // Clearing the default handler stops the crash handler installed by one test's onCreate
        // from becoming the previous handler in the next test.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Ends the process and starts the application again, with what it stored. */
    protected static void restartApp() throws Exception {
        killProcess();
        // Reruns start-up on the same application object, while SharedPreferences keep their
        // contents; this is how stored acceptance and settings survive a restart.
        RuntimeEnvironment.getApplication().onCreate();
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        // getDeclaredField searches only the target's own runtime class, not its superclasses.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected static void setting(Config config, Object value) {
        // Every value is stored as a String through String.valueOf; integer settings such as
        // GAME_VERSION_CODE are written with putInt directly instead.
        Settings.INSTANCE.getPrefs().edit().putString(config.key(), String.valueOf(value)).commit();
    }

    /** Runs the main looper until the condition holds, while worker threads answer. */
    protected static void waitFor(BooleanSupplier condition) {
        // Polls for at most 10000 ms of real time. Each round idles the main looper so posted
        // callbacks run, then sleeps 5 ms so worker threads can answer. The timeout is checked
        // only after a false condition, so a condition that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idleFor(long ms) {
        // Advances Robolectric's clock by ms and runs any main-looper tasks due in that window,
        // with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static AlertDialog dialog() {
        // Returns null if no dialog was shown yet; a dismissed dialog is still returned until a
        // newer one appears.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static CharSequence dialogText() {
        return shadowOf(dialog()).getMessage();
    }

    protected static void click(int button) {
        dialog().getButton(button).performClick();
        // Idling after the click lets work posted by the button's handler run before the caller
        // checks its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The status System.exit was called with while the action ran (the exit itself is stopped), or -1. */
    @SuppressWarnings("removal")
    protected static int exitStatus(Runnable action) {
        // An array lets the anonymous SecurityManager write the status; -1 stays if System.exit is
        // never called.
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int exitStatus) {
                status[0] = exitStatus;
                // Throwing here aborts System.exit and unwinds out of the action to the catch
                // below.
                throw new SecurityException("exit " + exitStatus);
            }
        });
        try {
            action.run();
        } catch (SecurityException exit) {
            // the app ended here
        } finally {
            // Removes the manager even when the action throws something other than the exit
            // signal.
            System.setSecurityManager(null);
        }
        return status[0];
    }

    /** Opens the splash as the launcher would and accepts the policy where it shows. */
    protected static MySplashActivity launch() {
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        // The policy dialog appears only when acceptance isn't stored; on a later start dialog()
        // can return an old, dismissed dialog, hence the isShowing check.
        if (dialog() != null && dialog().isShowing()) {
            click(DialogInterface.BUTTON_POSITIVE);
        }
        // The system's permission screen: the answer is the user's.
        shadowOf(splash).getNextStartedActivity();
        return splash;
    }

    protected static MySplashActivity openSplash() {
        MySplashActivity splash = launch();
        // Delivers the granted INTERNET answer that the system would return after its permission
        // screen.
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.INTERNET}, new int[]{PackageManager.PERMISSION_GRANTED});
        return splash;
    }

    /** Waits for the activity to start the next one, and opens it. */
    protected static <T extends Activity> T next(Activity activity, Class<T> type) {
        Intent[] started = new Intent[1];
        // Each round advances the clock by 100 ms so delayed starts fire. getNextStartedActivity
        // consumes the intent, so it is kept in the array for use after the wait.
        waitFor(() -> {
            idleFor(100);
            return (started[0] = shadowOf(activity).getNextStartedActivity()) != null;
        });
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Built with the started intent so the new activity receives whatever extras the previous
        // one put in it.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    protected static LoginActivity openLogin() {
        return next(openSplash(), LoginActivity.class);
    }

    protected static boolean hasEvent(List<AnalyticsEvent> events, String name, String state) {
        // Events whose values map is null are skipped, and state.equals is false when the "state"
        // key is missing, so neither case counts as a match.
        return events.stream().anyMatch(e -> e.getName().equals(name) && e.getValues() != null && state.equals(e.getValues().get("state")));
    }
}
