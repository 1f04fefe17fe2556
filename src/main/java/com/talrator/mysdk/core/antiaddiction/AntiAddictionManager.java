/*
 * Decides whether a logged-in player may play. The anti-addiction server is asked first; where it
 * answers OFFLINE_SERVICE, the rule is applied here to the player's own age: 18 and over plays.
 * Any other failure is passed on.
 */
package com.talrator.mysdk.core.antiaddiction;

import com.talrator.mysdk.core.antiaddiction.api.AntiAddictionApiError;
import com.talrator.mysdk.core.antiaddiction.api.AntiAddictionApiService;
import com.talrator.mysdk.core.antiaddiction.api.OfflineAntiAddictionApiService;
import com.talrator.mysdk.core.antiaddiction.api.ResponseCallback;
import com.talrator.mysdk.core.login.LoginData;
import com.talrator.mysdk.core.login.UserData;
import com.talrator.mysdk.core.util.Callback;
import com.talrator.mysdk.core.util.ErrorResponse;

import java.util.concurrent.atomic.AtomicReference;

public class AntiAddictionManager {

    /**
     * The shared instance is held in an AtomicReference so that set() can swap in a manager built
     * on another AntiAddictionApiService. It starts on OfflineAntiAddictionApiService.
     */
    public static final AtomicReference<AntiAddictionManager> INSTANCE =
            new AtomicReference<>(new AntiAddictionManager(new OfflineAntiAddictionApiService()));

    /**
     * Both paths use this bound: an age of 18 gives true and 17 gives false.
     */
    private static final int ADULT_AGE = 18;

    private final AntiAddictionApiService apiService;
    /**
     * Kept from the last login so the offline fallback has an age to check. It is volatile because
     * the service's answer may arrive on a different thread from the one that stored it.
     */
    private volatile UserData userData;

    public AntiAddictionManager(AntiAddictionApiService apiService) {
        this.apiService = apiService;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    /**
     * Stores the login's user data before the call, so it is in place if the answer is
     * OFFLINE_SERVICE. Then it sends the player id and auth token. The callback gets true (may
     * play), false, or an ErrorResponse.
     */
    public void startAntiAddictionSession(LoginData loginData, final Callback<Boolean, ErrorResponse> callback) {
        setUserData(loginData.getUserData());
        apiService.authenticateSession(new AntiAddictionApiService.SessionAuth(loginData.getPlayerId(), loginData.getAuthToken()),
                new ResponseCallback<AntiAddictionApiService.PlayerDataResponse>() {
                    @Override
                    public void onResponse(AntiAddictionApiService.PlayerDataResponse response) {
                        // The server's age decides the result: 20 gives true and 16 gives false.
                        callback.onResponse(response.getAge() >= ADULT_AGE);
                    }

                    @Override
                    public void onFailure(int errCode, String message) {
                        // Only OFFLINE_SERVICE, code 1, falls back to the stored age. userData is
                        // read when the answer arrives, so a setUserData call made in between
                        // changes the outcome.
                        if (errCode == AntiAddictionApiError.OFFLINE_SERVICE.getErrCode()) {
                            callback.onResponse(userData.getAge() >= ADULT_AGE);
                        } else {
                            // Any other code is passed on unchanged, together with its message.
                            callback.onFailure(new ErrorResponse(errCode, message));
                        }
                    }
                });
    }
}
