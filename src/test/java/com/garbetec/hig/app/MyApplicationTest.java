/*
 * Checks how MyApplication sets up SDKs from what Flutter stored. The QT key follows the stored
 * environment, and with stored privacy consent the AMap privacy agreement and the login SDK's
 * listener are set up. restart builds a fresh application on the same base context, so its
 * onCreate reads whatever the test has just written.
 */
package com.garbetec.hig.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.amap.api.location.AMapLocationClient;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.quick.qt.commonsdk.QtConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same store and "flutter." key prefix that Flutter's shared_preferences plugin writes.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);

    /** The next start of the app, with what is stored now. */
    private MyApplication restart() {
        MyApplication next = new MyApplication();
        // Attaching to the running app's base context gives the new instance the same shared
        // preferences.
        shadowOf(next).callAttach(app.getBaseContext());
        next.onCreate();
        return next;
    }

    @Test
    public void qtPreInitTakesTheKeyOfTheStoredEnvironment() {
        // With no environment stored, the key of the dev environment is used.
        assertEquals("YOUR_QT_DEV_APP_KEY", QtConfigure.appKey);
        // commit writes synchronously, so the restart below reads the new value.
        prefs.edit().putString("flutter._environmentKey", "Prod-cn").commit();
        restart();
        assertEquals("YOUR_QT_PROD_APP_KEY", QtConfigure.appKey);
    }

    @Test
    public void storedConsentAgreesAMapPrivacyAndSetsTheLoginSdkUpOnce() throws Exception {
        PhoneNumberAuthHelper sdk = PhoneNumberAuthHelper.getInstance(app, null);
        // The listener is cleared first, so any listener seen later was set by a restart.
        sdk.setAuthListener(null);
        restart();
        // Without stored consent, onCreate leaves the login SDK alone.
        assertNull(sdk.getTokenResultListener());

        prefs.edit().putBoolean("flutter.privacyPolicyAgreed", true).commit();
        MyApplication next = restart();
        // No exception here shows that the AMap privacy agreement was made during this start.
        new AMapLocationClient(next);
        // The listener belongs to a class nested in MyApplication, so this start set it.
        assertEquals(MyApplication.class, sdk.getTokenResultListener().getClass().getEnclosingClass());
        sdk.setAuthListener(null);
        // A second setup after consent does not set the listener again, which shows the login SDK
        // is set up once.
        next.initSDKsAfterPrivacyAgreed();
        assertNull(sdk.getTokenResultListener());
    }

    @Test
    public void noLocationClientBeforeConsentAndOneAfterInitSdksAfterPrivacyAgreed() throws Exception {
        MyApplication started = (MyApplication) app;
        // Before consent the AMap client refuses to be built.
        assertThrows(Exception.class, () -> new AMapLocationClient(started));
        started.initSDKsAfterPrivacyAgreed();
        // After the agreement made by initSDKsAfterPrivacyAgreed, the same constructor succeeds.
        new AMapLocationClient(started);
    }
}
