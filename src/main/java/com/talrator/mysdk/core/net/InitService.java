/*
 * Starts a session with the backend: it sends the installation and game data and receives the
 * session id, the broker addresses and the server's clock.
 */
package com.talrator.mysdk.core.net;

import com.talrator.mysdk.core.util.Callback;
import com.talrator.mysdk.core.util.ErrorResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state; each call posts once and reports through the given callback on the main thread.
 */
public enum InitService {

    INSTANCE;

    public void initializeSession(SessionInitRequest request, Callback<SessionInitResponse, ErrorResponse> callback) {
        // The request's map becomes the JSON body, holding the five keys that SessionInitRequest
        // sets.
        TalraTorService.postJson(TalraTorService.getUrl(TalraTorService.ApiUrl.SESSION_INIT), request.toMap(), new TalraTorService.ResponseParser<SessionInitResponse>() {
            @Override
            public SessionInitResponse parse(JSONObject json) throws JSONException {
                // A missing or mistyped brokerAddresses, sessionId or serverTimestamp throws
                // JSONException. postJson then reports a failure instead of a partial response.
                JSONArray brokers = json.getJSONArray("brokerAddresses");
                List<String> brokerAddresses = new ArrayList<>();
                // Keeps the backend's order, which matters because LoginService sends to the first
                // address. An empty array gives an empty list, not a failure.
                for (int i = 0; i < brokers.length(); i++) {
                    brokerAddresses.add(brokers.getString(i));
                }
                return new SessionInitResponse(json.getString("sessionId"), brokerAddresses, json.getLong("serverTimestamp"));
            }
        }, callback);
    }

    /**
     * These keys are the field names the backend receives. All five are put in the constructor, so
     * every request carries the same set of keys.
     */
    public static class SessionInitRequest {

        /**
         * toMap returns this map itself rather than a copy.
         */
        private final Map<String, Object> values = new HashMap<>();

        public SessionInitRequest(String installationId, long installationTime, String appId, int gameVersionCode, String gameVersionName) {
            values.put("installationId", installationId);
            values.put("installationTime", installationTime);
            values.put("appId", appId);
            values.put("gameVersionCode", gameVersionCode);
            values.put("gameVersionName", gameVersionName);
        }

        /**
         * Package-private, so only code in this package, such as initializeSession, reads the map.
         */
        Map<String, Object> toMap() {
            return values;
        }
    }

    /**
     * A plain holder for the parsed answer; its broker list is the one built in parse.
     */
    public static class SessionInitResponse {

        private final String sessionId;
        private final List<String> brokerAddresses;
        private final long serverTimestamp;

        public SessionInitResponse(String sessionId, List<String> brokerAddresses, long serverTimestamp) {
            this.sessionId = sessionId;
            this.brokerAddresses = brokerAddresses;
            this.serverTimestamp = serverTimestamp;
        }

        public String getSessionId() {
            return sessionId;
        }

        public List<String> getBrokerAddresses() {
            return brokerAddresses;
        }

        public long getServerTimestamp() {
            return serverTimestamp;
        }

        @Override
        public String toString() {
            // Prints all three fields, the session id included.
            return "SessionInitResponse{sessionId='" + sessionId + "', brokerAddresses=" + brokerAddresses + ", serverTimestamp=" + serverTimestamp + '}';
        }
    }
}
