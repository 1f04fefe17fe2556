/*
 * The answer of an asynchronous call: onResponse with its result, or onFailure with its error.
 */
package com.talrator.mysdk.core.util;

public interface Callback<R, E> {

    void onResponse(R response);

    void onFailure(E error);
}
