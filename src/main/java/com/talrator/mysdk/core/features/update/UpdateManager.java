/*
 * Asks the backend for the game's newest version. onSuccess comes only when it is newer than the
 * installed one; none newer, and a check that gets no answer, come back through onFailure.
 */
package com.talrator.mysdk.core.features.update;

import com.talrator.mysdk.core.net.TalraTorService;
import com.talrator.mysdk.core.settings.Config;
import com.talrator.mysdk.core.settings.Settings;
import com.talrator.mysdk.core.util.Callback;
import com.talrator.mysdk.core.util.ErrorResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum singleton with no state of its own; each check reads the installed version from the
 * preferences again.
 */
public enum UpdateManager {

    INSTANCE;

    /**
     * Because this code is 0, a caller can tell "no update" apart from the transport failures
     * postJson reports: -1 for no answer or a bad URL, and the HTTP status otherwise.
     */
    public static final int NO_NEWER_VERSION = 0;

    public void checkForUpdate(final UpdateCheckCallback callback) {
        // Settings.initialize stored this version code from the package info; when none is stored,
        // the default is 0.
        final int installedVersionCode = Settings.INSTANCE.getPrefs().getInt(Config.GAME_VERSION_CODE.key(), (Integer) Config.GAME_VERSION_CODE.defValue());
        Map<String, Object> request = new HashMap<>();
        // Sent as a string; it is empty when no app id was configured.
        request.put("appId", Settings.INSTANCE.getPrefs().getString(Config.APP_ID.key(), "" + Config.APP_ID.defValue()));
        request.put("versionCode", installedVersionCode);
        TalraTorService.postJson(TalraTorService.getUrl(TalraTorService.ApiUrl.UPDATE), request, new TalraTorService.ResponseParser<UpdateData>() {
            @Override
            public UpdateData parse(JSONObject json) throws JSONException {
                return new UpdateData(json.getInt("versionCode"), json.getString("versionName"), json.getString("downloadUrl"));
            }
        }, new Callback<UpdateData, ErrorResponse>() {
            @Override
            public void onResponse(UpdateData updateData) {
                // The comparison is strict, so an equal code counts as no update. For example,
                // installed 12 and backend 12 gives onFailure(0, "No newer version than 12"),
                // while backend 13 gives onSuccess.
                if (updateData.getVersionCode() > installedVersionCode) {
                    callback.onSuccess(updateData);
                } else {
                    callback.onFailure(NO_NEWER_VERSION, "No newer version than " + installedVersionCode);
                }
            }

            @Override
            public void onFailure(ErrorResponse error) {
                // Passes the transport error's code and message through unchanged.
                callback.onFailure(error.getErrorCode(), error.getMessage());
            }
        });
    }

    /**
     * postJson delivers its answers on the main thread, and both of these methods are called from
     * those answers.
     */
    public interface UpdateCheckCallback {
        void onSuccess(UpdateData updateData);

        void onFailure(int errorCode, String message);
    }
}
