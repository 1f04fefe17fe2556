/*
 * Tests login through the SDK against the local backend. A normal start logs in as "TT00000001"
 * with a 64-hex-digit signature and opens the game. A session the backend refuses brings up a
 * dialog whose positive button reports LOGGED_OUT. An underage result stops the flow at a dialog
 * without notifying listeners. The anti-addiction manager follows its server's age answer and
 * passes a server error on through onFailure.
 */
package com.talrator.mysdk.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.beldevo.activity.UnityPlayerActivity;
import com.talrator.mysdk.SdkTestSupport;
import com.talrator.mysdk.api.Login;
import com.talrator.mysdk.api.login.LoginState;
import com.talrator.mysdk.core.R;
import com.talrator.mysdk.core.activity.LoginActivity;
import com.talrator.mysdk.core.antiaddiction.AntiAddictionManager;
import com.talrator.mysdk.core.antiaddiction.api.AntiAddictionApiService;
import com.talrator.mysdk.core.antiaddiction.api.OfflineAntiAddictionApiService;
import com.talrator.mysdk.core.antiaddiction.api.ResponseCallback;
import com.talrator.mysdk.core.net.LoginService;
import com.talrator.mysdk.core.util.Callback;
import com.talrator.mysdk.core.util.ErrorResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest extends SdkTestSupport {

    private final List<LoginState> states = new ArrayList<>();

    @Test
    public void theStartLogsInAndOpensTheGame() {
        LoginActivity login = openLogin();
        next(login, UnityPlayerActivity.class);
        assertEquals(LoginState.LOGGED_IN, Login.getLoginInfo().getLoginState());
        assertEquals("TT00000001", Login.getLoginInfo().getPlayerID());
        // The verification's text must contain a signature of exactly 64 lowercase hex characters.
        assertTrue(Login.getLoginInfo().getVerification().toString().matches(".*signature='[0-9a-f]{64}'.*"));
        // Both the start and the success of the login are sent as LOGIN analytics events.
        assertTrue(hasEvent(events, "LOGIN", "start") && hasEvent(events, "LOGIN", "success"));
    }

    @Test
    public void aLoginFromTheGameReachesItsListenerAndARefusalAsksFirst() {
        next(openLogin(), UnityPlayerActivity.class);
        Login.registerLoginStateListener(state -> {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            states.add(state);
        });
        Login.doLogin();
        // Equality with a one-element list means the login produced exactly one state, LOGGED_IN.
        waitFor(() -> states.equals(Collections.singletonList(LoginState.LOGGED_IN)));

        // The backend refuses a session it does not know.
        LoginService.INSTANCE.initialize(RuntimeEnvironment.getApplication(), "unknown-session", Collections.singletonList(backend.getBaseUrl()));
        Login.doLogin();
        // The refused login shows its dialog asynchronously, so the test waits until it is
        // showing.
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.my_login_dialog_text), dialogText().toString());
        assertTrue(hasEvent(events, "LOGIN", "failure"));
        click(DialogInterface.BUTTON_POSITIVE);
        // The first state is the earlier LOGGED_IN, so the positive button adds LOGGED_OUT as the
        // second.
        assertEquals(LoginState.LOGGED_OUT, states.get(1));
    }

    @Test
    public void aPlayerUnder18MayNotPlay() {
        // The replacement login system answers at once with player "kid". The UserData built here
        // holds 18, while the vendor payload holds 16 and is parsed back with -1 when "age" is
        // missing; the test expects the underage dialog.
        LoginManager.INSTANCE.setLoginSystem(new NoneLoginSystem() {
            @Override
            public void doLogin(LoginType type, Callback<LoginData, ErrorResponse> callback) {
                callback.onResponse(new LoginData.Builder(LoginType.CHANNEL).withPlayerId("kid").withUserData(new UserData(18))
                        .withVendorPayloadJson("{\"age\":16}").build());
            }

            @Override
            public UserData parseVendorParams(JSONObject vendorParams) {
                return new UserData(vendorParams.optInt("age", -1));
            }
        });
        Login.registerLoginStateListener(states::add);
        LoginActivity login = openLogin();
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.my_underage_dialog_text), dialogText().toString());
        // After a second of simulated time, no state has reached the listener, the login state is
        // still LOGGED_OUT and no activity has been started.
        idleFor(1000);
        assertTrue(states.isEmpty());
        assertEquals(LoginState.LOGGED_OUT, Login.getLoginInfo().getLoginState());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theAntiAddictionServerDecidesWhereItAnswers() {
        // Single-element arrays let the anonymous callback record the answer or the failure.
        Boolean[] allowed = new Boolean[1];
        ErrorResponse[] failure = new ErrorResponse[1];
        Callback<Boolean, ErrorResponse> callback = new Callback<Boolean, ErrorResponse>() {
            @Override
            public void onResponse(Boolean response) {
                allowed[0] = response;
            }

            @Override
            public void onFailure(ErrorResponse error) {
                failure[0] = error;
            }
        };
        // The login data comes from the default NoneLoginSystem.
        LoginData adult = new NoneLoginSystem().getLoginData();
        new AntiAddictionManager(new OfflineAntiAddictionApiService() {
            @Override
            public void authenticateSession(AntiAddictionApiService.SessionAuth sessionAuth, ResponseCallback<AntiAddictionApiService.PlayerDataResponse> responseCallback) {
                responseCallback.onResponse(new AntiAddictionApiService.PlayerDataResponse(17));
            }
        }).startAntiAddictionSession(adult, callback);
        // The server answers 17, so the session is refused; reading allowed right after the call
        // means the callback ran synchronously here.
        assertFalse(allowed[0]);
        new AntiAddictionManager(new OfflineAntiAddictionApiService() {
            @Override
            public void authenticateSession(AntiAddictionApiService.SessionAuth sessionAuth, ResponseCallback<AntiAddictionApiService.PlayerDataResponse> responseCallback) {
                responseCallback.onFailure(503, "busy");
            }
        }).startAntiAddictionSession(adult, callback);
        // The server's 503 reaches the callback as the ErrorResponse's error code.
        assertEquals(503, failure[0].getErrorCode());
    }
}
