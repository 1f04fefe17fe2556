/*
 * A checked word and the backend's verdict on it.
 */
package com.talrator.mysdk.core.features.wordsapi;

/**
 * Pairs the word as it was sent with the verdict, so a caller with several checks in flight can
 * tell which answer belongs to which word.
 */
public class WordValidationResult {

    private final String word;
    private final ResultCode resultCode;

    public WordValidationResult(String word, ResultCode resultCode) {
        this.word = word;
        this.resultCode = resultCode;
    }

    public String getWord() {
        return word;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    /**
     * getCode gives a fixed number for each verdict: 0 for valid, 1 for not valid and 2 when no
     * usable answer came.
     */
    public enum ResultCode {
        VALID(0),
        NOT_VALID(1),
        CHECK_FAILED(2);

        private final int code;

        ResultCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
