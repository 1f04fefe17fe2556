/*
 * A dialog in which the player enters a promo code; the result goes to the callback.
 */
package com.talrator.mysdk.api.features.promocode;

public interface PromoCodeDialog {

    void show(PromoCodeCallback callback);
}
