/*
 * A checked promo code and its outcome, made through its Builder.
 */
package com.talrator.mysdk.api.features.promocode;

/**
 * Immutable pair of a code and its ResultCode. The constructor is private, so every instance comes
 * from Builder.
 */
public class PromoCodeResult {

    private final String promoCode;
    private final ResultCode resultCode;

    /**
     * Copies both values from the builder without checking them, so a null code or result code
     * passes through unchanged.
     */
    private PromoCodeResult(Builder builder) {
        this.promoCode = builder.promoCode;
        this.resultCode = builder.resultCode;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    /**
     * Its constructor takes both values, so build() needs nothing more. It can be called more than
     * once, and each call returns a new result.
     */
    public static class Builder {

        private final String promoCode;
        private final ResultCode resultCode;

        public Builder(String promoCode, ResultCode resultCode) {
            this.promoCode = promoCode;
            this.resultCode = resultCode;
        }

        public PromoCodeResult build() {
            return new PromoCodeResult(this);
        }
    }
}
