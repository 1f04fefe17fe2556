/*
 * A checked text and its outcome.
 */
package com.talrator.mysdk.api.features.textvalidation;

/**
 * Immutable pair of a text check's outcome and the text it concerns. The constructor takes both
 * and checks neither.
 */
public class TextValidationResult {

    private final ResultCode resultCode;
    private final String text;

    public TextValidationResult(ResultCode resultCode, String text) {
        this.resultCode = resultCode;
        this.text = text;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public String getText() {
        return text;
    }

    /**
     * This enum is separate from the promo code ResultCode, though the names look alike.
     */
    public enum ResultCode {
        VALID, INVALID, CHECK_FAILED
    }
}
