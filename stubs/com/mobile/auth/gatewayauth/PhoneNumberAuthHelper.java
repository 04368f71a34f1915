// Stand-in for the phone-number auth SDK (a sign-in service; no carrier gateway here): it cannot give a number,
// so every number request fails through its listener with the service's JSON, never a 600000 token, and the
// login page never opens; that answer comes later on the main thread, as the page's answers do. Its environment
// check, answered the same way, passes (600024) where a SIM card is ready and fails (600007) where none is.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;
    private static PhoneNumberAuthHelper instance;

    private final Reporter reporter = new Reporter();
    private Context context;
    private TokenResultListener tokenResultListener;
    private AuthUIControlClickListener uiClickListener;
    private PreLoginResultListener preLoginResultListener;
    private AuthUIConfig authUIConfig;
    private String sdkInfo;

    // One helper per process; a given listener replaces the kept one.
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        instance.context = context.getApplicationContext();
        if (listener != null) instance.tokenResultListener = listener;
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        tokenResultListener = listener;
    }

    public TokenResultListener getTokenResultListener() {
        return tokenResultListener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public AuthUIControlClickListener getUIClickListener() {
        return uiClickListener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public AuthUIConfig getAuthUIConfig() {
        return authUIConfig;
    }

    // The page's theme; the page never opens here.
    public void setAuthPageUseDayLight(boolean dayLight) {
    }

    public void checkEnvAvailable(int serviceType) {
        boolean simReady = context.getSystemService(TelephonyManager.class).getSimState() == TelephonyManager.SIM_STATE_READY;
        String answer = json(simReady ? "600024" : "600007", simReady ? "终端支持认证" : "未检测到可用的SIM卡");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (tokenResultListener == null) return;
            if (simReady && sdkInfo != null) tokenResultListener.onTokenSuccess(answer);
            else tokenResultListener.onTokenFailed(answer);
        });
    }

    public PreLoginResultListener getPreLoginResultListener() {
        return preLoginResultListener;
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        preLoginResultListener = listener;
        listener.onTokenFailed("", json("600011", "预取号失败，无法连接运营商网关"));
    }

    public void getLoginToken(Context context, int timeout) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (tokenResultListener != null) tokenResultListener.onTokenFailed(json("600002", "唤起授权页失败，无法取得本机号码"));
        });
    }

    // No page is open: getLoginToken never opens one here.
    public void quitLoginPage() {
    }

    private String json(String code, String msg) {
        JSONObject json = new JSONObject();
        json.put("code", sdkInfo == null ? "600017" : code);
        json.put("msg", sdkInfo == null ? "AppKey 未设置" : msg);
        if (reporter.loggerEnable) Log.d("PhoneNumberAuthHelper", json.toJSONString());
        return json.toJSONString();
    }

    public static class Reporter {
        private boolean loggerEnable;

        public void setLoggerEnable(boolean enable) {
            loggerEnable = enable;
        }
    }
}
