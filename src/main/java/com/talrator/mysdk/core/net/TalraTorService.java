/*
 * The backend's addresses and its JSON calls. Each target location's base URL is a setting; an
 * ApiUrl's path is added to it. postJson sends a JSON object and hands the parsed answer to the
 * callback on the main thread; no answer, an error status or an answer that does not parse is a
 * failure.
 */
package com.talrator.mysdk.core.net;

import com.talrator.mysdk.core.settings.Config;
import com.talrator.mysdk.core.settings.Settings;
import com.talrator.mysdk.core.settings.TargetLocation;
import com.talrator.mysdk.core.util.Callback;
import com.talrator.mysdk.core.util.ErrorResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class TalraTorService {

    private TalraTorService() {
    }

    public enum ApiUrl {
        SESSION_INIT("session/init"),
        PROMOCODE("promocode"),
        WORDS("words"),
        UPDATE("update");

        private final String path;

        ApiUrl(String path) {
            this.path = path;
        }
    }

    public static String getUrl(TargetLocation targetLocation, ApiUrl apiUrl) {
        Config serverUrl = targetLocation.getServerUrl();
        return Settings.INSTANCE.getPrefs().getString(serverUrl.key(), "" + serverUrl.defValue()) + apiUrl.path;
    }

    /**
     * The URL at the target location of the settings.
     */
    public static String getUrl(ApiUrl apiUrl) {
        return getUrl(TargetLocation.forName(Settings.INSTANCE.getPrefs().getString(Config.TARGET_LOCATION.key(), "" + Config.TARGET_LOCATION.defValue())), apiUrl);
    }

    public interface ResponseParser<T> {
        T parse(JSONObject json) throws JSONException;
    }

    public static <T> void postJson(String url, Map<String, Object> request, final ResponseParser<T> parser, final Callback<T, ErrorResponse> callback) {
        try {
            new HttpCaller.Builder(new URL(url))
                    .withRequestMethod(HttpCaller.RequestMethod.POST)
                    .withBody(new JSONObject(request).toString())
                    .withHttpResponseListener(new HttpCaller.HttpResponseListener() {
                        @Override
                        public void onHttpResponse(HttpResponse response) {
                            String text = new String(response.getResponseBody(), StandardCharsets.UTF_8);
                            if (response.getResponseCode() != 200) {
                                callback.onFailure(new ErrorResponse(response.getResponseCode(), text));
                                return;
                            }
                            T result;
                            try {
                                result = parser.parse(new JSONObject(text));
                            } catch (JSONException e) {
                                callback.onFailure(new ErrorResponse(response.getResponseCode(), e.getMessage()));
                                return;
                            }
                            callback.onResponse(result);
                        }
                    })
                    .build()
                    .makeRequest();
        } catch (MalformedURLException e) {
            callback.onFailure(new ErrorResponse(-1, e.getMessage()));
        }
    }
}
