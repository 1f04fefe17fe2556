/*
 * Stands in for the anti-addiction server when server communication is disabled: every request
 * fails at once with the OFFLINE_SERVICE error code, except sendEvent, which reports success. Each
 * callback runs synchronously on the caller's thread, before the method returns.
 */
package com.talrator.mysdk.core.antiaddiction.api;

public class OfflineAntiAddictionApiService implements AntiAddictionApiService{

    @Override
    public void requestSettings(ResponseCallback<AntiAddictionSettings> responseCallback) {
        // The same failure code and message are used by every failing method, so callers can
        // recognise the offline mode by the error code.
        responseCallback.onFailure(AntiAddictionApiError.OFFLINE_SERVICE.getErrCode(), "Server communication is disabled");
    }

    @Override
    public void sendEvent(String token, Event event, ResponseCallback<Event> responseCallback) {
        // The event is handed straight back as the response, so callers treat it as delivered even
        // though nothing is sent.
        responseCallback.onResponse(event);
    }

    @Override
    public void authenticateSession(SessionAuth sessionAuth, ResponseCallback<PlayerDataResponse> responseCallback) {
        responseCallback.onFailure(AntiAddictionApiError.OFFLINE_SERVICE.getErrCode(), "Server communication is disabled");
    }

    @Override
    public void initSession(String token, ResponseCallback<SessionInitResponse> responseCallback) {
        responseCallback.onFailure(AntiAddictionApiError.OFFLINE_SERVICE.getErrCode(), "Server communication is disabled");
    }

    @Override
    public void synchronizePlayTime(String token, SyncRequest syncRequest, ResponseCallback<SyncResponse> responseCallback) {
        responseCallback.onFailure(AntiAddictionApiError.OFFLINE_SERVICE.getErrCode(), "Server communication is disabled");
    }

    @Override
    public void requestRidCheck(String token, RidCheckRequest ridCheckRequest, ResponseCallback<PlayerDataResponse> responseCallback) {
        responseCallback.onFailure(AntiAddictionApiError.OFFLINE_SERVICE.getErrCode(), "Server communication is disabled");
    }

    @Override
    public void goOffline(String token, ResponseCallback<GoOfflineResult> responseCallback) {
        responseCallback.onFailure(AntiAddictionApiError.OFFLINE_SERVICE.getErrCode(), "Server communication is disabled");
    }

    @Override
    public void refreshSession(String token, ResponseCallback<SessionRefreshResponse> responseCallback) {
        responseCallback.onFailure(AntiAddictionApiError.OFFLINE_SERVICE.getErrCode(), "Server communication is disabled");
    }

    @Override
    public void requestServerTime(ResponseCallback<ServerTimeResponse> responseCallback) {
        responseCallback.onFailure(AntiAddictionApiError.OFFLINE_SERVICE.getErrCode(), "Server communication is disabled");
    }
}
