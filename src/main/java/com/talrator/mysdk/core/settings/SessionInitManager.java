/*
 * Holds the SDK's single session state and moves it from UNINITIALIZED to INITIALIZING to
 * INITIALIZED. initializeSession builds a request from stored preference values and sends it
 * through InitService. A response with broker addresses sets up billing, login and server time,
 * then notifies every registered listener. An empty address list or a failed call resets the state
 * to UNINITIALIZED and calls each listener's onFailure, so the session can be started again.
 * shutdownSession stops the services and resets the state to UNINITIALIZED as well.
 */
package com.talrator.mysdk.core.settings;

import android.content.Context;

import com.talrator.mysdk.core.log.Logger;
import com.talrator.mysdk.core.net.BillingService;
import com.talrator.mysdk.core.net.InitService;
import com.talrator.mysdk.core.net.LoginService;
import com.talrator.mysdk.core.util.Callback;
import com.talrator.mysdk.core.util.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

public enum SessionInitManager {

    /**
     * The single shared instance; its state and listener list are what the callbacks below read
     * and change.
     */
    INSTANCE;

    /** The logger for this class */
    private static final Logger log = Logger.getLogger(SessionInitManager.class);

    /** The initialization state of the SDK */
    private State state = State.UNINITIALIZED;

    /** listeners for session init */
    private final List<SessionInitListener> listeners = new ArrayList<>();

    public enum State {
        INITIALIZED,
        INITIALIZING,
        UNINITIALIZED;
    }
    
    /**
     * Starts a request only from UNINITIALIZED; calls made while INITIALIZING or INITIALIZED do
     * nothing, so at most one request is in flight from here.
     */
    public void initializeSession(final Context context) {
        if (state == State.UNINITIALIZED) {
            // Started initializing
            state = State.INITIALIZING;

            // make the call to server
            InitService.SessionInitRequest request = new InitService.SessionInitRequest(
                    Settings.INSTANCE.getPrefs().getString(Config.INSTALLATION_ID.key(), "" + Config.INSTALLATION_ID.defValue()),
                    Settings.INSTANCE.getPrefs().getLong(Config.INSTALLATION_TIME.key(), (Long) Config.INSTALLATION_TIME.defValue()),
                    Settings.INSTANCE.getPrefs().getString(Config.APP_ID.key(), "" + Config.APP_ID.defValue()),
                    Settings.INSTANCE.getPrefs().getInt(Config.GAME_VERSION_CODE.key(), (Integer) Config.GAME_VERSION_CODE.defValue()),
                    Settings.INSTANCE.getPrefs().getString(Config.GAME_VERSION_NAME.key(), "" + Config.GAME_VERSION_NAME.defValue()));

            // Both callback methods write the shared state, which is how a later initializeSession
            // call or getState sees the outcome.
            InitService.INSTANCE.initializeSession(request, new Callback<InitService.SessionInitResponse, ErrorResponse>() {
                @Override
                public void onResponse(InitService.SessionInitResponse response) {

                    log.i("MySDK_Common", "Received sessionInit data: " + response.toString());

                    // check if there is broker addresses, without them we can't use the sdk at all
                    if (!response.getBrokerAddresses().isEmpty()) {

                        // initialize billing and login services with received session id and broker addresses
                        BillingService.INSTANCE.initialize(context, response.getSessionId(), response.getBrokerAddresses());
                        // Billing and login get the same session id and broker addresses from this
                        // one response.
                        LoginService.INSTANCE.initialize(context, response.getSessionId(), response.getBrokerAddresses());
                        // Server time is set before the state becomes INITIALIZED, so listeners
                        // notified below can already rely on it.
                        ServerTime.initialize(response.getServerTimestamp());

                        // Ensure we use the new state
                        state = State.INITIALIZED;

                        // Inform all the listeners that sdk is now initialized and ready for use
                        for (SessionInitListener listener : listeners) {
                            listener.onSessionInit();
                        }

                    } else {
                        // Treats a response with no brokers as a failure, so the state goes back
                        // to UNINITIALIZED and listeners get onFailure instead of onSessionInit.
                        onFailure(new ErrorResponse(-1, "No broker urls received from server."));
                    }
                }

                @Override
                public void onFailure(ErrorResponse errorResponse) {
                    log.e("MySDK_Common", "Failed to initialize session: " + errorResponse.toString());
                    // Ensure we use the new state
                    state = State.UNINITIALIZED;
                    // Listeners stay registered after a failure, so they are notified again if a
                    // retry later succeeds.
                    for (SessionInitListener listener : listeners) {
                        listener.onFailure();
                    }
                }

            });
        }
    }

    /**
     * The listener is always kept. If the session is already INITIALIZED it is called at once;
     * otherwise it waits for the callback. Adding the same listener twice makes it get every
     * notification twice.
     */
    public void registerSessionInitListener(SessionInitListener listener) {
        listeners.add(listener);

        if (state == State.INITIALIZED) {
            listener.onSessionInit();
        }
    }

    public State getState() {
        return state;
    }
    
    public void shutdownSession() {
        // Stops login first, then billing.
        LoginService.INSTANCE.shutdownService();
        BillingService.INSTANCE.shutdownService();
        state = State.UNINITIALIZED;
    }

    /**
     * listener for game
     */
    public interface SessionInitListener {
        void onSessionInit();
        void onFailure();
    }
}
