/*
 * The answer of an anti-addiction server call: its result, or an error code and message.
 */
package com.talrator.mysdk.core.antiaddiction.api;

public interface ResponseCallback<T> {

    void onResponse(T response);

    void onFailure(int errCode, String message);
}
