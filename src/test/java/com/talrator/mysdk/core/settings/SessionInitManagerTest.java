/*
 * Drives the SDK's session start from the splash screen against the local BackendServer and checks
 * what follows. It covers the server clock offset, the session id shared by LoginService and
 * BillingService, the later move to LoginActivity, the retry dialog when the start fails, and the
 * loss of the session after the app exits. The helpers read private state by reflection and poll
 * the error dialog; openSplash, waitFor, idleFor, click, setting, next and exitStatus come from
 * SdkTestSupport.
 */
package com.talrator.mysdk.core.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.talrator.backend.BackendServer;
import com.talrator.mysdk.SdkTestSupport;
import com.talrator.mysdk.api.App;
import com.talrator.mysdk.core.R;
import com.talrator.mysdk.core.activity.LoginActivity;
import com.talrator.mysdk.core.activity.MySplashActivity;
import com.talrator.mysdk.core.login.NoneLoginSystem;
import com.talrator.mysdk.core.login.ServerLoginResult;
import com.talrator.mysdk.core.net.BillingService;
import com.talrator.mysdk.core.net.LoginService;
import com.talrator.mysdk.core.util.Callback;
import com.talrator.mysdk.core.util.ErrorResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SessionInitManagerTest extends SdkTestSupport {

    /**
     * The null check comes first, so a poll made before any dialog exists answers false instead of
     * throwing.
     */
    private static boolean networkErrorShows() {
        return dialog() != null && dialog().isShowing() && dialogText().toString().equals(RuntimeEnvironment.getApplication().getString(R.string.my_label_dialog_init_network_error_text));
    }

    /**
     * getDeclaredField looks only at the object's own class, so a sessionId declared in a parent
     * class would throw NoSuchFieldException.
     */
    private static Object sessionOf(Object service) throws Exception {
        Field sessionId = service.getClass().getDeclaredField("sessionId");
        sessionId.setAccessible(true);
        return sessionId.get(service);
    }

    @Test
    public void theSplashStartsTheSessionThenOpensLoginAfterItsDisplayTime() throws Exception {
        MySplashActivity splash = openSplash();
        waitFor(() -> SessionInitManager.INSTANCE.getState() == SessionInitManager.State.INITIALIZED);
        // The stand-in's clock is this machine's.
        Field offset = ServerTime.class.getDeclaredField("offsetMs");
        offset.setAccessible(true);
        // offsetMs is static, hence getLong(null); the 5000 ms bound leaves room for the request's
        // round trip.
        assertTrue(Math.abs(offset.getLong(null)) < 5000);
        assertEquals(sessionOf(LoginService.INSTANCE), sessionOf(BillingService.INSTANCE));
        // Thirty-six hex digits and dashes is the form of UUID.randomUUID().toString(), which
        // BackendServer.initSession issues.
        assertTrue(((String) sessionOf(LoginService.INSTANCE)).matches("[0-9a-f-]{36}"));
        // No activity has started yet, because the splash's display time has not run out.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(2000);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedStartShowsRetryUntilTheBackendGivesABroker() throws Exception {
        // With the server stopped, the first start fails and the network error dialog appears.
        backend.stop();
        MySplashActivity splash = openSplash();
        waitFor(SessionInitManagerTest::networkErrorShows);

        // Port 0 gives the new server a free port, so the server URL setting must be pointed at it
        // before the retry.
        backend = new BackendServer(0);
        setting(Config.PRODUCTION_SERVER_URL, backend.getBaseUrl());
        // An app id missing from the backend's apps list still gets a session, but an empty broker
        // list, so this retry fails again.
        setting(Config.APP_ID, "an_app_it_does_not_serve");
        click(DialogInterface.BUTTON_POSITIVE);
        waitFor(SessionInitManagerTest::networkErrorShows);

        setting(Config.APP_ID, "beldevo_cn_mg");
        click(DialogInterface.BUTTON_POSITIVE);
        next(splash, LoginActivity.class);
    }

    @Test
    public void afterExitAVerificationFailsForWantOfASession() {
        openSplash();
        waitFor(() -> SessionInitManager.INSTANCE.getState() == SessionInitManager.State.INITIALIZED);
        // After exitApp the state drops back to UNINITIALIZED, so the LoginService call below has
        // no session to send.
        assertEquals(0, exitStatus(App::exitApp));
        assertEquals(SessionInitManager.State.UNINITIALIZED, SessionInitManager.INSTANCE.getState());
        ErrorResponse[] error = new ErrorResponse[1];
        LoginService.INSTANCE.getOrVerifyToken(new NoneLoginSystem().getLoginData(), new Callback<ServerLoginResult, ErrorResponse>() {
            @Override
            public void onResponse(ServerLoginResult response) {
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                error[0] = errorResponse;
            }
        });
        // onResponse is left empty, so only a failure ends this wait; a successful verification
        // makes the test time out.
        waitFor(() -> error[0] != null);
    }
}
