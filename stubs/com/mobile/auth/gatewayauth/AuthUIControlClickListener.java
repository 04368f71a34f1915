// Stand-in for the phone-number auth SDK's page click callback (not served here): the event code and its JSON.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
