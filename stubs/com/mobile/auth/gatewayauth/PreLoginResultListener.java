// Stand-in for the phone-number auth SDK's pre-login callback (not served here): the carrier, and on failure
// the service's JSON.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
