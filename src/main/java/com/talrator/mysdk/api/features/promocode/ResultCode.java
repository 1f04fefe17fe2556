/*
 * The outcome of a promo code check.
 */
package com.talrator.mysdk.api.features.promocode;

public enum ResultCode {
    VALID,
    EMPTY_CODE,
    INVALID,
    ALREADY_USED,
    PROMO_OVER,
    MAX_USES_REACHED,
    LOCAL_CHECK_FAIL,
    CHECK_FAIL,
    CANCELLED
}
