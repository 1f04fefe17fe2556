/*
 * Runs the login flow. A pluggable LoginSystem performs the platform login, CHANNEL results are
 * verified through LoginService, and an anti-addiction session then decides whether the player may
 * play. Each stage sends analytics events and updates the shared loginInfo. setLoginSystem must be
 * called before registerLoginStateListener or doLogin, because both dereference loginSystem. The
 * two-argument doLogin reports to its callback. The one-argument form wraps it: it forwards the
 * resulting state to every registered listener and, on failure, shows a non-cancelable dialog that
 * offers to continue logged out or exit.
 */
package com.talrator.mysdk.core.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talrator.mysdk.api.analytics.AnalyticsEvent;
import com.talrator.mysdk.api.login.LoginInfo;
import com.talrator.mysdk.api.login.LoginState;
import com.talrator.mysdk.api.login.LoginStateListener;
import com.talrator.mysdk.core.R;
import com.talrator.mysdk.core.analytics.AnalyticsManager;
import com.talrator.mysdk.core.antiaddiction.AntiAddictionManager;
import com.talrator.mysdk.core.antiaddiction.UnderageNotAllowedDialog;
import com.talrator.mysdk.core.app.ForegroundActivityHolder;
import com.talrator.mysdk.core.log.Logger;
import com.talrator.mysdk.core.net.LoginService;
import com.talrator.mysdk.core.util.Callback;
import com.talrator.mysdk.core.util.ErrorResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Singleton-styled login manager that handles the login flow.
 */
public enum LoginManager {

    INSTANCE;

    private static final Logger logger = Logger.getLogger(LoginManager.class);

    /**
     * Null until setLoginSystem runs; registering a listener or logging in before then throws a
     * NullPointerException.
     */
    private LoginSystem loginSystem;
    /**
     * Starts logged out. It becomes LOGGED_OUT when the login system returns a non-CHANNEL type,
     * and LOGGED_IN once server verification and the anti-addiction check succeed. A failed or
     * refused attempt leaves it unchanged.
     */
    private LoginInfo loginInfo = new LoginInfo.Builder(LoginState.LOGGED_OUT).build();
    /**
     * An unsynchronized ArrayList that allows duplicates, so a listener registered twice receives
     * every change twice.
     */
    private final List<LoginStateListener> listeners = new ArrayList<>();

    public void setLoginSystem(LoginSystem loginSystem) {
        this.loginSystem = loginSystem;
    }

    /**
     * Gets the current {@link LoginInfo}.
     * @return the current {@link LoginInfo}.
     */
    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    /**
     * Registers a {@link LoginStateListener} that is notified of all login
     * state changes.
     * @param listener the login state listener instance.
     */
    public void registerLoginStateListener(LoginStateListener listener) {
        listeners.add(listener);

        // Register the listener for background login state change
        loginSystem.registerBackgroundLoginStateChangeListener(listener);

        // When the local login type is NONE, the new listener immediately receives LOGGED_OUT.
        // Otherwise it waits for a login result or a background change.
        if (loginSystem.getLoginData().getLoginType() == LoginType.NONE) {
            listener.onLoginStateChanged(LoginState.LOGGED_OUT);
        }
    }

    /**
     * Manually initiates a login request from the SDK. The result is reported to the
     * registered {@link LoginStateListener}s; on failure a dialog is shown.
     *
     * @param type the {@link LoginType} to use.
     */
    public void doLogin(LoginType type) {
        // Captured at call time for runOnUiThread in the failure path. The dialog itself is built
        // on whichever activity is in the foreground when the runnable executes.
        final Activity activity = ForegroundActivityHolder.INSTANCE.getActivity();
        doLogin(type, new Callback<LoginInfo, ErrorResponse>() {
            @Override
            public void onResponse(LoginInfo response) {
                logger.i("MySDK_Login", "Callbackless login result: " + response.toString());
                // Listeners receive only the new LoginState, not the LoginInfo with the player ID.
                for (LoginStateListener listener : listeners) {
                    listener.onLoginStateChanged(response.getLoginState());
                }
            }

            @Override
            public void onFailure(ErrorResponse error) {
                logger.e("MySDK_Login", "Callbackless login failed: " + error);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ForegroundActivityHolder.INSTANCE.getActivity());
                        builder
                                .setMessage(R.string.my_login_dialog_text)
                                .setTitle(R.string.my_login_dialog_title)
                                .setCancelable(false)
                                .setPositiveButton(R.string.my_login_dialog_btn_yes_text, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The yes button reports LOGGED_OUT to listeners without
                                        // retrying the login.
                                        for (LoginStateListener listener : listeners) {
                                            listener.onLoginStateChanged(LoginState.LOGGED_OUT);
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.my_login_dialog_btn_no_text, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The game should exit at this point
                                        System.exit(0);
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });

            }
        });
    }

    /**
     * Manually initiates a login request from the SDK. Once the login is finished, the result is
     * returned using a {@link Callback} instance. The fact if a player is logged in or not and
     * other data is returned by the use of {@link LoginInfo}.
     *
     * @param type the {@link LoginType} to use.
     * @param loginCallback a {@link Callback} reporting the login result.
     */
    public void doLogin(LoginType type, final Callback<LoginInfo, ErrorResponse> loginCallback) {

        // The "start" event is sent before any login work, so every attempt is counted even if the
        // login system fails at once.
        AnalyticsManager.INSTANCE.notifyEvent(new AnalyticsEvent("LOGIN", new HashMap<String, Object>() {
            {
                put("state", "start");
            }
        }));

        final Activity activity = ForegroundActivityHolder.INSTANCE.getActivity();

        loginSystem.doLogin(type, new Callback<LoginData, ErrorResponse>() {
            @Override
            public void onResponse(final LoginData response) {

                // NONE falls through to default, so every type except CHANNEL ends logged out
                // locally. Only CHANNEL is verified with the server.
                switch (response.getLoginType()) {
                    case NONE:
                        // fall-through

                    default:
                        // Simply return logged-out state without notifying the server
                        AntiAddictionManager.INSTANCE.get().setUserData(new UserData(18, ""));
                        // The preceding line resets anti-addiction user data to an age-18 default.
                        // Here loginInfo reverts to logged out and a LOGOUT event is sent. The
                        // callback then receives this as a response, not as a failure.
                        loginInfo = new LoginInfo.Builder(LoginState.LOGGED_OUT).build();
                        AnalyticsManager.INSTANCE.notifyEvent(new AnalyticsEvent("LOGOUT", null));
                        loginCallback.onResponse(loginInfo);
                        break;
                    case CHANNEL:

                        // Verify the login data
                        LoginService.INSTANCE.getOrVerifyToken(response, new Callback<ServerLoginResult, ErrorResponse>() {
                            @Override
                            public void onResponse(ServerLoginResult result) {
                                logger.i("MySDK_AntiAddiction", "Server login result, player ID: " + result.getTalraTorPlayerID());

                                // A JSONException from parseVendorParams skips the loginInfo
                                // update below, so loginInfo keeps its value from before this
                                // attempt.
                                try {
                                    // Parse the vendor parameters
                                    UserData userData = loginSystem.parseVendorParams(result.getVendorParam());

                                    // loginInfo becomes LOGGED_IN only once the anti-addiction
                                    // check lets the player play.
                                    final LoginInfo verifiedLoginInfo = new LoginInfo.Builder(LoginState.LOGGED_IN)
                                            .withPlayerID(result.getTalraTorPlayerID())
                                            .withVerification(result.getVerification())
                                            .build();

                                    // Use the user data from the vendor params if it has a valid age,
                                    // otherwise keep the login data as returned.
                                    LoginData loginData = response;
                                    // Vendor data overrides only with a positive age. For example,
                                    // NoneLoginSystem's parseVendorParams returns age -1, so its
                                    // login data with age 18 is kept.
                                    if (userData != null && userData.getAge() > 0) {
                                        // The copy keeps the type, auth token, player ID, vendor
                                        // payload and vendor name; only the user data is replaced.
                                        loginData = new LoginData.Builder(response.getLoginType())
                                                .withUserData(userData)
                                                .withAuthToken(response.getAuthToken())
                                                .withPlayerId(response.getPlayerId())
                                                .withVendorPayloadJson(response.getVendorPayloadJson())
                                                .withVendorName(response.getVendorName())
                                                .build();
                                    }

                                    // The session result decides the outcome: true completes the
                                    // login, false shows the underage dialog, and a failure is
                                    // passed to the callback.
                                    AntiAddictionManager.INSTANCE.get().startAntiAddictionSession(loginData, new Callback<Boolean, ErrorResponse>() {
                                        @Override
                                        public void onResponse(Boolean response) {
                                            logger.i("MySDK_AntiAddiction", "startAntiAddictionSession onResponse()");
                                            // The "success" event is sent for both true and false
                                            // results, because it reflects that the session call
                                            // itself succeeded.
                                            AnalyticsManager.INSTANCE.notifyEvent(new AnalyticsEvent("LOGIN", new HashMap<String, Object>() {
                                                {
                                                    put("state", "success");
                                                }
                                            }));
                                            if (response) {
                                                loginInfo = verifiedLoginInfo;
                                                loginCallback.onResponse(loginInfo);
                                            } else {
                                                // Underage player is not allowed to play
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        new UnderageNotAllowedDialog(activity).show();
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onFailure(ErrorResponse error) {
                                            AnalyticsManager.INSTANCE.notifyEvent(new AnalyticsEvent("LOGIN", new HashMap<String, Object>() {
                                                {
                                                    put("state", "failure");
                                                    put("reason", "anti-addiction");
                                                }
                                            }));
                                            logger.e("MySDK_AntiAddiction", "startAntiAddictionSession failed: " + error.toString());
                                            loginCallback.onFailure(error);
                                        }
                                    });
                                } catch (JSONException e) {
                                    AnalyticsManager.INSTANCE.notifyEvent(new AnalyticsEvent("LOGIN", new HashMap<String, Object>() {
                                        {
                                            put("state", "failure");
                                            put("reason", "vendor-params");
                                        }
                                    }));
                                    // Vendor parameter parsing failed
                                    logger.e("MySDK_Login", "LoginSystem - parseVendorParams failed: " + e.toString());
                                    // Reported as LOGIN_JSON_ERROR (code 5), carrying the JSON
                                    // exception's message.
                                    loginCallback.onFailure(new ErrorResponse(LoginErrorCode.LOGIN_JSON_ERROR.getErrCode(), e.getMessage()));
                                }
                            }

                            @Override
                            public void onFailure(ErrorResponse error) {
                                // A verification failure leaves loginInfo unchanged and passes the
                                // service's error on as-is.
                                AnalyticsManager.INSTANCE.notifyEvent(new AnalyticsEvent("LOGIN", new HashMap<String, Object>() {
                                    {
                                        put("state", "failure");
                                        put("reason", "login-service");
                                    }
                                }));
                                logger.e("MySDK_Login", "LoginService - getOrVerifyToken failed: " + error.toString());
                                loginCallback.onFailure(error);
                            }
                        });

                }
            }

            @Override
            public void onFailure(ErrorResponse error) {
                // A failure from the login system itself skips server verification and
                // anti-addiction, and its error is passed on as-is.
                AnalyticsManager.INSTANCE.notifyEvent(new AnalyticsEvent("LOGIN", new HashMap<String, Object>() {
                    {
                        put("state", "failure");
                        put("reason", "login-system");
                    }
                }));
                logger.e("MySDK_Login", "loginSystem - doLogin failed: " + error.toString());
                loginCallback.onFailure(error);
            }
        });
    }

}
