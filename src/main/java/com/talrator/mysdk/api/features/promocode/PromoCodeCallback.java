/*
 * Receives a promo code's result on the UI thread.
 */
package com.talrator.mysdk.api.features.promocode;

public interface PromoCodeCallback {

    void onResultReceived(PromoCodeResult result);
}
