// Stand-in for the phone-number auth SDK's token callback (not served here): both get the service's JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
