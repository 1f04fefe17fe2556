/*
 * Stand-in for the AppsFlyer SDK's request listener (an attribution service that can't be had
 * here): the answer to a start or an event.
 */
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {

    void onSuccess();

    void onError(int errorCode, String errorDesc);
}
