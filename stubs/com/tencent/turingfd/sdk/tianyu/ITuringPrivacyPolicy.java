/* Stand-in for the Tencent Turing risk-control SDK (not served by any registry): the app's privacy
 * callback, asked by TuringSDK.init whether the user has agreed. */
package com.tencent.turingfd.sdk.tianyu;

public interface ITuringPrivacyPolicy {
    boolean userAgreement();
}
