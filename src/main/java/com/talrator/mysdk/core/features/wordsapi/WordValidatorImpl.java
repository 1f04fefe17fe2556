/*
 * Asks the backend's words endpoint whether a text may be used, for example as a name. A check
 * that gets no answer gives CHECK_FAILED.
 */
package com.talrator.mysdk.core.features.wordsapi;

import com.talrator.mysdk.core.net.TalraTorService;
import com.talrator.mysdk.core.util.Callback;
import com.talrator.mysdk.core.util.ErrorResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Holds no state, so separate calls are independent and can be in flight at the same time.
 */
public class WordValidatorImpl {

    public void validateWord(final String word, final WordValidationCallback callback) {
        // The request body is the one-entry JSON object {"word": word}.
        TalraTorService.postJson(TalraTorService.getUrl(TalraTorService.ApiUrl.WORDS), Collections.<String, Object>singletonMap("word", word),
                new TalraTorService.ResponseParser<WordValidationResult.ResultCode>() {
                    @Override
                    public WordValidationResult.ResultCode parse(JSONObject json) throws JSONException {
                        // A missing "valid" key, or a value that does not read as a boolean,
                        // throws JSONException. postJson reports that as a failure, which becomes
                        // CHECK_FAILED below.
                        return json.getBoolean("valid") ? WordValidationResult.ResultCode.VALID : WordValidationResult.ResultCode.NOT_VALID;
                    }
                }, new Callback<WordValidationResult.ResultCode, ErrorResponse>() {
                    @Override
                    public void onResponse(WordValidationResult.ResultCode resultCode) {
                        // Attaches the word captured from the call, so the result names the text
                        // that was checked.
                        callback.onValidationResult(new WordValidationResult(word, resultCode));
                    }

                    @Override
                    public void onFailure(ErrorResponse error) {
                        // No answer, a non-200 status and an unparseable body all map to
                        // CHECK_FAILED, and the error's code and message are dropped. The callback
                        // therefore gets one result per call either way.
                        callback.onValidationResult(new WordValidationResult(word, WordValidationResult.ResultCode.CHECK_FAILED));
                    }
                });
    }
}
