/*
 * The anti-addiction server's calls; each answers through its ResponseCallback. The data types
 * its calls carry are nested here, each with only what the SDK reads of it.
 */
package com.talrator.mysdk.core.antiaddiction.api;

public interface AntiAddictionApiService {

    /**
     * requestSettings, authenticateSession and requestServerTime take no session token. The other
     * calls take one as a string.
     */
    void requestSettings(ResponseCallback<AntiAddictionSettings> responseCallback);

    void sendEvent(String token, Event event, ResponseCallback<Event> responseCallback);

    /**
     * Answers with the player's data. AntiAddictionManager turns the age in that answer into the
     * play decision.
     */
    void authenticateSession(SessionAuth sessionAuth, ResponseCallback<PlayerDataResponse> responseCallback);

    void initSession(String token, ResponseCallback<SessionInitResponse> responseCallback);

    void synchronizePlayTime(String token, SyncRequest syncRequest, ResponseCallback<SyncResponse> responseCallback);

    void requestRidCheck(String token, RidCheckRequest ridCheckRequest, ResponseCallback<PlayerDataResponse> responseCallback);

    void goOffline(String token, ResponseCallback<GoOfflineResult> responseCallback);

    void refreshSession(String token, ResponseCallback<SessionRefreshResponse> responseCallback);

    void requestServerTime(ResponseCallback<ServerTimeResponse> responseCallback);

    /**
     * Built by AntiAddictionManager from the LoginData's player id and auth token. It has no
     * getters.
     */
    final class SessionAuth {
        private final String playerId;
        private final String authToken;

        public SessionAuth(String playerId, String authToken) {
            this.playerId = playerId;
            this.authToken = authToken;
        }
    }

    /**
     * Answer of authenticateSession and requestRidCheck. Its age is the only value these nested
     * types expose.
     */
    final class PlayerDataResponse {
        private final int age;

        public PlayerDataResponse(int age) {
            this.age = age;
        }

        public int getAge() {
            return age;
        }
    }

    /**
     * This type and the ones below carry no fields. From them, only a call's success or failure
     * can be told.
     */
    final class AntiAddictionSettings {
    }

    final class Event {
    }

    final class SessionInitResponse {
    }

    final class SyncRequest {
    }

    final class SyncResponse {
    }

    final class RidCheckRequest {
    }

    final class GoOfflineResult {
    }

    final class SessionRefreshResponse {
    }

    final class ServerTimeResponse {
    }
}
