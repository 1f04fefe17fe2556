/*
 * Receives a word check's result on the main thread.
 */
package com.talrator.mysdk.core.features.wordsapi;

public interface WordValidationCallback {

    void onValidationResult(WordValidationResult result);
}
