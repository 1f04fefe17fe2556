/*
 * Checks promo codes with the backend's promo code URL. An empty code and a code of other than 4
 * to 32 letters and digits are answered here, without a call; a check that gets no answer gives
 * CHECK_FAIL. Each result reaches the callback on the activity's UI thread.
 */
package com.talrator.mysdk.core.features.promocode;

import android.app.Activity;

import com.talrator.mysdk.api.features.promocode.PromoCodeCallback;
import com.talrator.mysdk.api.features.promocode.PromoCodeHandler;
import com.talrator.mysdk.api.features.promocode.PromoCodeResult;
import com.talrator.mysdk.api.features.promocode.ResultCode;
import com.talrator.mysdk.core.log.Logger;
import com.talrator.mysdk.core.net.TalraTorService;
import com.talrator.mysdk.core.util.Callback;
import com.talrator.mysdk.core.util.ErrorResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PromoCodeHandlerImpl implements PromoCodeHandler {

    private static final Logger log = Logger.getLogger(PromoCodeHandlerImpl.class);
    /**
     * Matches the whole string: 4 to 32 ASCII letters or digits. "AB12" passes, but "AB1" is too
     * short and "AB-12" has a dash, so both give LOCAL_CHECK_FAIL.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("[A-Za-z0-9]{4,32}");

    /**
     * Used only to run results on its UI thread.
     */
    private final Activity activity;
    private final GameInfo gameInfo;
    /**
     * Both check and use requests go to this one endpoint. The "action" field tells them apart.
     */
    private final URL url;

    public PromoCodeHandlerImpl(Activity activity, GameInfo gameInfo, URL url) {
        this.activity = activity;
        this.gameInfo = gameInfo;
        this.url = url;
    }

    @Override
    public void checkPromoCode(final String promoCode, final PromoCodeCallback callback) {
        // null and "" give EMPTY_CODE without a call. Testing null first keeps null away from the
        // matcher. A code of spaces is not empty here, so it reaches the pattern and gives
        // LOCAL_CHECK_FAIL.
        if (promoCode == null || promoCode.isEmpty()) {
            deliver(promoCode, ResultCode.EMPTY_CODE, callback);
        } else if (!CODE_PATTERN.matcher(promoCode).matches()) {
            deliver(promoCode, ResultCode.LOCAL_CHECK_FAIL, callback);
        } else {
            // The server's result code is passed on as it is, so whatever constant it names, VALID
            // or ALREADY_USED, reaches the callback.
            post("check", promoCode, new Callback<ResultCode, ErrorResponse>() {
                @Override
                public void onResponse(ResultCode resultCode) {
                    deliver(promoCode, resultCode, callback);
                }

                @Override
                public void onFailure(ErrorResponse error) {
                    log.e("MySDK_PromoCode", "Promo code check failed: " + error);
                    // Any failure the post reports becomes CHECK_FAIL. The error itself is only
                    // logged.
                    deliver(promoCode, ResultCode.CHECK_FAIL, callback);
                }
            });
        }
    }

    @Override
    public void setPromoCodeUsed(final String promoCode) {
        // The code is not checked locally here. The outcome is only logged, and the caller hears
        // nothing.
        post("use", promoCode, new Callback<ResultCode, ErrorResponse>() {
            @Override
            public void onResponse(ResultCode resultCode) {
                log.i("MySDK_PromoCode", "Promo code " + promoCode + " marked as used: " + resultCode);
            }

            @Override
            public void onFailure(ErrorResponse error) {
                log.e("MySDK_PromoCode", "Marking promo code " + promoCode + " as used failed: " + error);
            }
        });
    }

    /**
     * Builds the request body from the action, the code and the three game identifiers.
     */
    private void post(String action, String promoCode, Callback<ResultCode, ErrorResponse> callback) {
        Map<String, Object> request = new HashMap<>();
        request.put("action", action);
        request.put("code", promoCode);
        request.put("appId", gameInfo.getAppId());
        request.put("cpId", gameInfo.getCpId());
        request.put("channelId", gameInfo.getChannelId());
        TalraTorService.postJson(url.toString(), request, new TalraTorService.ResponseParser<ResultCode>() {
            @Override
            public ResultCode parse(JSONObject json) throws JSONException {
                // The "result" field must name a ResultCode constant exactly, since valueOf is
                // case-sensitive. An unknown name throws IllegalArgumentException, and a missing
                // field throws JSONException.
                return ResultCode.valueOf(json.getString("result"));
            }
        }, callback);
    }

    private void deliver(final String promoCode, final ResultCode resultCode, final PromoCodeCallback callback) {
        // Every path, the local checks included, goes through here. runOnUiThread runs the
        // callback at once when already on the UI thread and posts it otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResultReceived(new PromoCodeResult.Builder(promoCode, resultCode).build());
            }
        });
    }
}
