/*
 * Checks that the crash handler installed at application start opens the crash screen, exits with
 * status 1, and hands the throwable to the handler that was in place before it. The crash screen's
 * dialog shows a fixed line followed by the exception message, and its positive button finishes
 * the screen.
 */
package com.talrator.mysdk.core.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.talrator.mysdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomUncaughtExceptionHandlerTest extends SdkTestSupport {

    @Test
    public void aCrashOpensTheCrashScreenAndIsPassedOn() throws Exception {
        Throwable[] passedOn = new Throwable[1];
        // killProcess clears the default handler first, so the recorder installed next is the one
        // onCreate finds already in place.
        killProcess();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn[0] = throwable);
        RuntimeEnvironment.getApplication().onCreate();
        RuntimeException crash = new RuntimeException("dragon egg overflow");
        // Calls the handler directly on the test thread. exitStatus stops the exit and reports
        // status 1.
        assertEquals(1, exitStatus(() -> Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash)));
        assertEquals(crash, passedOn[0]);

        // The crash screen was started from the application context, so its intent is read from
        // the application's shadow.
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CrashReportActivity screen = Robolectric.buildActivity(CrashReportActivity.class, report).setup().get();
        // The dialog joins a fixed first line and the exception's message with a newline.
        assertEquals("There was a crash.\ndragon egg overflow", dialogText().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }
}
