/*
 * Receives a text check's result on the UI thread.
 */
package com.talrator.mysdk.api.features.textvalidation;

public interface TextValidationCallback {

    void onTextValidation(TextValidationResult result);
}
