/*
 * Checks promo codes with the backend, and tells it when the game has used one.
 */
package com.talrator.mysdk.api.features.promocode;

public interface PromoCodeHandler {

    void checkPromoCode(String promoCode, PromoCodeCallback callback);

    void setPromoCodeUsed(String promoCode);
}
