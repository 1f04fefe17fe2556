/*
 * Told when a payment starts and when it ends.
 */
package com.talrator.mysdk.core.billing;

public interface PaymentProcessListener {

    void onStart();

    void onFinish();
}
