/*
 * Drives the one-key login plugin through its method channel on the test Dart harness, started
 * afresh for each test. Settings.Global keys switch mobile data on and off, and the
 * PhoneNumberAuthHelper instance the plugin configures is read back for its key, UI config and
 * listeners. Tests call those listeners directly to play the SDK's answers. Each relevant step is
 * checked both in the channel reply (value, code and count of answers) and in the last
 * onOneKeyLoginTrackClicked call the plugin sends back to Dart.
 */
package com.calviren.flutter_one_key_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garbetec.hig.app.Dart;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class FlutterOneKeyLoginPluginTest {
    private static final String CH = "flutter_one_key_login";
    /**
     * Prefix that PDF protocol links are wrapped in; the file URL follows it in form-encoded form.
     */
    private static final String VIEWER = "https://mozilla.github.io/pdf.js/web/viewer.html?file=";
    private Application app;
    private Dart dart;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The network state permission is granted up front, so isSupported can read connectivity.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        dart = Dart.start();
    }

    private void setting(String name, int value) {
        Settings.Global.putInt(app.getContentResolver(), name, value);
    }

    private Dart.Reply call(String method, Object args) {
        return dart.call(CH, method, args);
    }

    private Dart.Reply initialize() {
        return call("initialize", Map.of("appKey", "key"));
    }

    private PhoneNumberAuthHelper sdk() {
        return PhoneNumberAuthHelper.getInstance(app, null);
    }

    private Object config(String key) {
        return sdk().getAuthUIConfig().get(key);
    }

    /** A login left pending: the SDK's own answer waits on the main looper. */
    private Dart.Reply pendingLogin() {
        // Hands in its own Reply and returns it unanswered, so a test can feed token codes first
        // and then check whether, and how often, the login was answered.
        Dart.Reply reply = new Dart.Reply();
        dart.executor().call(CH, "performLogin", null, reply);
        return reply;
    }

    private Map<?, ?> lastTrack() {
        List<MethodCall> calls = dart.dartCalls(CH);
        // Takes the latest call to Dart on the channel and fails unless it is the tracking call;
        // its arguments map carries fields such as resultCode, action and rawData.
        MethodCall call = calls.get(calls.size() - 1);
        assertEquals("onOneKeyLoginTrackClicked", call.method);
        return (Map<?, ?>) call.arguments;
    }

    private static String json(String code) {
        // A minimal token result as the SDK sends it, with msg fixed to "m".
        return "{\"code\":\"" + code + "\",\"msg\":\"m\"}";
    }

    @Test
    public void initializeTakesTheGlobalHelperOrItsOwnWithTheKeyAndTheBackground() {
        // An empty appKey is refused with INVALID_PARAMS, while any non-empty key is accepted with
        // true.
        assertEquals("INVALID_PARAMS", call("initialize", Map.of("appKey", "")).code);
        assertEquals(true, call("initialize", Map.of("appKey", "own")).value);
        assertEquals("own", ReflectionHelpers.getField(sdk(), "sdkInfo"));
        setting("mobile_data", 1);
        call("performLogin", null);
        // The background path is only read from the helper after performLogin, which needs mobile
        // data on, so the setting comes first. Without backgroundImageName the default
        // "onekey_login" is used.
        assertEquals("onekey_login", config("pageBackgroundPath"));

        // Once globalInit has run, a later initialize keeps the global helper's key ("global", not
        // "other") but still applies its own backgroundImageName.
        FlutterOneKeyLoginPlugin.Companion.globalInit(app, "global");
        call("initialize", Map.of("appKey", "other", "backgroundImageName", "bg"));
        assertEquals("global", ReflectionHelpers.getField(sdk(), "sdkInfo"));
        call("performLogin", null);
        assertEquals("bg", config("pageBackgroundPath"));
    }

    @Test
    public void isSupportedNeedsMobileDataAValidatedNetworkInitializeAndTheSdksCheck() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The active network gets internet and validated capabilities, so each check below fails
        // on a single missing condition.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // Each false answer below lacks one condition: no mobile data, not yet initialized, no
        // SIM, a network that is not validated, and finally no network at all.
        assertEquals(false, call("isSupported", null).value);
        setting("mobile_data", 1);
        assertEquals(false, call("isSupported", null).value);
        initialize();
        assertEquals(true, call("isSupported", null).value);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(false, call("isSupported", null).value);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);

        shadowOf(caps).removeCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        assertEquals(false, call("isSupported", null).value);
        shadowOf(cm).clearAllNetworks();
        assertEquals(false, call("isSupported", null).value);
    }

    @Test
    public void mobileDataIsOnWhenAnySimHasIt() {
        // Any one of the three keys set to 1 passes the mobile-data check; preLogin then fails
        // later, on initialization, with NOT_INITIALIZED.
        for (String name : new String[] {"mobile_data1", "mobile_data2", "mobile_data"}) {
            // preLogin reports a missing data connection in a successful reply whose map holds
            // errorCode, not as a channel error code as performLogin does.
            assertEquals("NO_MOBILE_DATA", ((Map<?, ?>) call("preLogin", null).value).get("errorCode"));
            setting(name, 1);
            assertEquals("NOT_INITIALIZED", call("preLogin", null).code);
            setting(name, 0);
        }
        // The NOT_INITIALIZED answers send no tracking call, so the last one tracked is still the
        // final NO_MOBILE_DATA.
        assertEquals("NO_MOBILE_DATA", lastTrack().get("resultCode"));
    }

    @Test
    public void preLoginAnswersTheSdksOutcomeWithItsVendor() {
        setting("mobile_data", 1);
        initialize();
        Dart.Reply reply = call("preLogin", null);
        // The first answer is a failure with an empty vendor, tracked as PRE_LOGIN_FAILED.
        assertEquals(false, ((Map<?, ?>) reply.value).get("success"));
        assertEquals("", ((Map<?, ?>) reply.value).get("vendor"));
        assertEquals("PRE_LOGIN_FAILED", lastTrack().get("resultCode"));

        // As the SDK answers where a carrier gateway gives the number.
        sdk().getPreLoginResultListener().onTokenSuccess("CMCC");
        // The listener's success updates this same reply: its value becomes the success map with
        // the vendor string it was given, tracked as PRE_LOGIN_SUCCESS.
        assertEquals(Map.of("success", true, "vendor", "CMCC", "canLogin", true, "message", "预取号成功，可以一键登录"),
                reply.value);
        assertEquals("PRE_LOGIN_SUCCESS", lastTrack().get("resultCode"));
    }

    @Test
    public void performLoginAnswersOnceFromTheSdkAndTracksUiClicks() {
        // Without mobile data the missing initialization is not reached; only once data is on does
        // NOT_INITIALIZED come back.
        assertEquals("NO_MOBILE_DATA", call("performLogin", null).code);
        setting("mobile_data", 1);
        assertEquals("NOT_INITIALIZED", call("performLogin", null).code);
        initialize();
        Dart.Reply reply = call("performLogin", null);
        // Here the helper itself answers with code 600002, once, and the track carries the same
        // raw string the reply holds.
        assertEquals(1, reply.answers);
        String raw = (String) ((Map<?, ?>) reply.value).get("rawData");
        assertEquals("600002", lastTrack().get("resultCode"));
        assertEquals(raw, lastTrack().get("rawData"));

        // Code 700003 with a JSON payload is tracked as a checkbox click, and isChecked and
        // privacyName are copied from the payload.
        sdk().getUIClickListener().onClick("700003", app, "{\"isChecked\":true,\"privacyName\":\"p\"}");
        assertEquals("checkbox_click", lastTrack().get("action"));
        assertEquals(true, lastTrack().get("isChecked"));
        assertEquals("p", lastTrack().get("privacyName"));
        // When the payload does not parse, the action is "unknown" and the raw text goes to the
        // track under rawData.
        sdk().getUIClickListener().onClick("700009", app, "not json");
        assertEquals("unknown", lastTrack().get("action"));
        assertEquals("not json", lastTrack().get("rawData"));
    }

    @Test
    public void tokenCodesAnswerThePendingLoginOnlyWhenTheyEndIt() {
        setting("mobile_data", 1);
        initialize();
        Dart.Reply open = pendingLogin();
        TokenResultListener listener = sdk().getTokenResultListener();
        // Each of these codes is tracked but leaves the login open; after 700009 the last track
        // has action auth_page_show.
        for (String code : new String[] {"600001", "600024", "700002", "700003", "700005", "700006", "700007",
                "700008", "700009"}) {
            listener.onTokenSuccess(json(code));
            assertEquals(code, lastTrack().get("resultCode"));
        }
        assertEquals("auth_page_show", lastTrack().get("action"));
        listener.onTokenSuccess("not json");
        assertEquals("PARSE_ERROR", lastTrack().get("resultCode"));
        // Neither these codes nor a payload that does not parse answer the open login.
        assertEquals(0, open.answers);

        for (String code : new String[] {"600000", "600002", "600011", "700000", "700001"}) {
            // Running the main looper first lets the helper's own answer, still queued from the
            // previous pending login, finish before the next login starts.
            shadowOf(Looper.getMainLooper()).idle();
            Dart.Reply reply = pendingLogin();
            sdk().getTokenResultListener().onTokenSuccess(json(code));
            // Each of these five codes ends the login with its raw JSON under rawData. A second
            // code, 600000, sent after the first is not counted again, so answers stays 1.
            sdk().getTokenResultListener().onTokenSuccess(json("600000"));
            // The code is the assertion message, so a failure names the code that broke.
            assertEquals(code, 1, reply.answers);
            assertEquals(Map.of("rawData", json(code)), reply.value);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Dart.Reply reply = pendingLogin();
        // A failure whose payload does not parse is tracked as TOKEN_FAILED, and the pending login
        // still gets the raw text.
        sdk().getTokenResultListener().onTokenFailed("not json");
        assertEquals("TOKEN_FAILED", lastTrack().get("resultCode"));
        assertEquals(Map.of("rawData", "not json"), reply.value);
    }

    @Test
    public void protocolCountsPickThePrivacyLinksAndPdfsOpenInAViewer() {
        setting("mobile_data", 1);
        initialize();
        // A null protocol list is accepted, and the next performLogin fills both privacy slots
        // with the default titles and links.
        assertEquals(true, call("setProtocols", Collections.singletonMap("protocols", null)).value);
        call("performLogin", null);
        assertEquals(Arrays.asList("《示例平台隐私政策（司机版）》", "https://agreements.example/driver-agreement.html"),
                config("appPrivacyOne"));
        assertEquals(Arrays.asList("《示例平台服务协议》", "https://agreements.example/service-agreement.html"),
                config("appPrivacyTwo"));

        // A file URL ending in ".PDF" is still treated as a PDF, so matching ignores case. The
        // space in it is encoded as '+', form encoding, giving "x+y.PDF".
        String pdf = "https://a.example/x y.PDF";
        call("setProtocols", Map.of("protocols", List.of(Map.of("fileUrl", pdf))));
        call("performLogin", null);
        assertEquals(Arrays.asList("《服务协议》", VIEWER + "https%3A%2F%2Fa.example%2Fx+y.PDF"), config("appPrivacyOne"));
        // With a single protocol the second slot is left null, not filled with a default.
        assertNull(config("appPrivacyTwo"));

        // Three protocols: slot one takes the first, with its fullName put in 《》; slot two takes
        // the second, which has no name and so gets the default title; "C" appears in neither
        // slot.
        call("setProtocols", Map.of("protocols", List.of(Map.of("fullName", "A", "fileUrl", "https://a.example/a"),
                Map.of("fileUrl", "https://a.example/b.pdf"), Map.of("fullName", "C", "fileUrl", "c"))));
        call("performLogin", null);
        assertEquals(Arrays.asList("《A》", "https://a.example/a"), config("appPrivacyOne"));
        assertEquals(Arrays.asList("《隐私政策》", VIEWER + "https%3A%2F%2Fa.example%2Fb.pdf"), config("appPrivacyTwo"));
    }

    @Test
    public void quitLoginPageCancelsThePendingLogin() {
        assertEquals("NOT_INITIALIZED", call("quitLoginPage", null).code);
        setting("mobile_data", 1);
        initialize();
        Dart.Reply login = pendingLogin();
        // Quitting answers its own call with true and ends the pending login with the code
        // USER_CANCELLED, answered once.
        assertEquals(true, call("quitLoginPage", null).value);
        assertEquals(1, login.answers);
        assertEquals("USER_CANCELLED", login.code);
    }
}
