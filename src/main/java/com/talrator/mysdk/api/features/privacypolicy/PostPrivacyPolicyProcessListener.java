/*
 * Told once the privacy policy is accepted: at the acceptance, or at the SDK's start when it was
 * accepted on an earlier start.
 */
package com.talrator.mysdk.api.features.privacypolicy;

public interface PostPrivacyPolicyProcessListener {

    void onPPAccepted();
}
