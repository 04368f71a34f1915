/*
 * Application subclass that gates third-party SDK setup on a privacy-consent flag that the Flutter
 * side stores in the FlutterSharedPreferences file under a "flutter."-prefixed key.
 * attachBaseContext pushes the stored consent to the AMap location SDK before MultiDex and the
 * super call. onCreate publishes the singleton, pre-initialises the QT SDK with an app key chosen
 * from a stored environment string, and runs initSDKsAfterPrivacyAgreed only if consent is already
 * stored. That method is public so it can also be called once the user agrees; the
 * oneKeyLoginInitialized flag keeps one-key login setup to a single run per process.
 */
package com.garbetec.hig.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.amap.api.location.AMapLocationClient;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.quick.qt.commonsdk.QtConfigure;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static MyApplication instance;
    /**
     * Per-instance guard, so it starts false again in each new process.
     */
    private boolean oneKeyLoginInitialized = false;
    
    // 隐私政策同意状态的键名
    private static final String PRIVACY_POLICY_AGREED_KEY = "flutter.privacyPolicyAgreed";
    /**
     * The file name used by Flutter's shared preferences; keys written from Dart appear here with
     * the "flutter." prefix.
     */
    private static final String PREF_NAME = "FlutterSharedPreferences";

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 在attachBaseContext中设置高德SDK隐私合规状态
     */
    @Override
    protected void attachBaseContext(Context base) {
        // 检查隐私同意状态
        boolean privacyAgreed = false;
        // Runs with the raw base context before super.attachBaseContext; if anything throws, the
        // AMap settings are skipped, but MultiDex is still installed.
        try {
            privacyAgreed = isPrivacyPolicyAgreed(base);
            // 设置高德地图隐私合规状态
            AMapLocationClient.updatePrivacyShow(base, true, true);
            // Passes the stored flag, which is false when the user has never agreed.
            AMapLocationClient.updatePrivacyAgree(base, privacyAgreed);
            Log.d(TAG, "attachBaseContext: 高德SDK隐私设置: " + privacyAgreed);
        } catch (Exception e) {
            Log.w(TAG, "attachBaseContext: 设置高德SDK隐私状态失败", e);
        }
        
        // 初始化 MultiDex
        MultiDex.install(base);

        
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, before any SDK setup that might call getInstance.
        instance = this;
        
        // QT SDK 预初始化
        initQTPreInit();
        // 已同意隐私政策时初始化需要隐私合规的 SDK
        if (isPrivacyPolicyAgreed()) initSDKsAfterPrivacyAgreed();
    }
    
    /**
     * 检查隐私政策是否已同意（使用 Context 参数版本，用于 attachBaseContext）
     */
    private boolean isPrivacyPolicyAgreed(Context context) {
        // A missing key yields false, and so does any exception while reading, so consent is never
        // assumed.
        try {
            SharedPreferences preferences = context.getSharedPreferences(
                    PREF_NAME,
                    Context.MODE_PRIVATE
            );
            boolean agreed = preferences.getBoolean(PRIVACY_POLICY_AGREED_KEY, false);
            Log.d(TAG, "isPrivacyPolicyAgreed(context) - high: " + agreed);
            return agreed;
        } catch (Exception e) {
            Log.e(TAG, "检查隐私政策同意状态失败", e);
            // 如果读取失败，默认返回 false，不会错误地认为用户已同意
        }
        return false;
    }
    
    /**
     * 检查隐私政策是否已同意（使用 this 版本，用于 onCreate 等场景）
     */
    private boolean isPrivacyPolicyAgreed() {
        // Uses the application itself as the context, which is valid only after attachBaseContext.
        return isPrivacyPolicyAgreed(this);
    }
    
    /**
     * 在隐私政策同意后调用，激活需要隐私合规的 SDK
     */
    public void initSDKsAfterPrivacyAgreed() {
        // 更新高德地图 SDK 的隐私政策展示状态和同意状态
        try {
            // Always marks consent as true, so this method must run only after the user has
            // agreed.
            AMapLocationClient.updatePrivacyShow(this, true, true);
            AMapLocationClient.updatePrivacyAgree(this, true);
            Log.d(TAG, "高德SDK隐私设置--high: true");
        } catch (Exception e) {
            Log.e(TAG, "设置高德SDK隐私状态失败", e);
        }
        
        // 初始化阿里云一键登录SDK，仅执行一次
        if (!oneKeyLoginInitialized) {
            // Only the first call initialises; because initOneKeyLogin catches its own exceptions,
            // the flag is set even when setup failed, and later calls do not retry.
            initOneKeyLogin();
            oneKeyLoginInitialized = true;
        }
    }

    /**
     * QT SDK preInit（预初始化）
     */
    private void initQTPreInit() {
        try {
            String domain = "https://quickaplus-server-api-cn-zhangjiakou.aliyuncs.com";
            String channel = "android";
            // The key depends on the environment string that the Flutter side stored, read by
            // getQtAppKey.
            String appKey = getQtAppKey();
            Log.d(TAG, "QT preInit: domain=" + domain + ", appKey=" + appKey + ", channel=" + channel);
            // The custom domain is set before preInit so the pre-initialisation uses it.
            QtConfigure.setCustomDomain(domain, domain);
            QtConfigure.preInit(this, appKey, channel);
            Log.d(TAG, "QT preInit 完成- hig");
        } catch (Exception e) {
            Log.e(TAG, "友盟SDK初始化失败", e);
        }
    }

    /**
     * 根据环境选择 QT AppKey
     * 从 SharedPreferences 读取环境配置（由 Flutter 端设置）
     * 环境判断规则：key 里带 "prod" 的，用 prod 环境；其他环境都用 dev
     * @return 对应环境的 QT AppKey
     */
    private String getQtAppKey() {
        // Example: a stored env of "Prod-EU" lowercases to "prod-eu", which contains "prod", so
        // the prod key is used; "staging" or the empty default falls to the dev key.
        final String AppKeyProd = "YOUR_QT_PROD_APP_KEY";
        final String AppKeyDev = "YOUR_QT_DEV_APP_KEY";
        try {
            // 从 SharedPreferences 读取 Flutter 端设置的环境配置
            SharedPreferences preferences = this.getSharedPreferences(
                    PREF_NAME,
                    Context.MODE_PRIVATE
            );
            // Flutter SharedPreferences 的键名格式为 "flutter." + 键名
            String env = preferences.getString("flutter._environmentKey", "");
            
            Log.d(TAG, "getQtAppKey: env=" + env);
            
            // 判断是否为生产环境：key 里带 "prod" 的，用 prod 环境；其他环境都用 dev
            if (env != null && env.toLowerCase().contains("prod")) {
                Log.d(TAG, "getQtAppKey: 使用 prod AppKey");
                return AppKeyProd;
            } else {
                Log.d(TAG, "getQtAppKey: 使用 dev AppKey");
                return AppKeyDev;
            }
        } catch (Exception e) {
            // Also reached if the stored value is not a string, because
            // SharedPreferences.getString then throws ClassCastException; the dev key is returned.
            Log.w(TAG, "读取环境配置失败，使用默认 AppKey", e);
            // 如果读取失败，默认使用 dev 环境的 AppKey
            return AppKeyDev;
        }

    }

    /**
     * 初始化阿里云一键登录SDK
     * 通过TokenResultListener处理初始化回调
     */
    private void initOneKeyLogin() {
        try {

            
            // 使用TokenResultListener监听初始化结果
            PhoneNumberAuthHelper phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, new TokenResultListener() {
                @Override
                public void onTokenSuccess(String tokenRet) {
                    // 初始化成功
                    Log.d("OneKeyLogin", "SDK全局初始化成功");
                }
                
                @Override
                public void onTokenFailed(String tokenRet) {
                    // 初始化失败
                    Log.e("OneKeyLogin", "SDK全局初始化失败: " + tokenRet);
                }
            });
            
            // 设置日志输出
            phoneNumberAuthHelper.getReporter().setLoggerEnable(true);
            
            // 设置SDK密钥信息
            phoneNumberAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");
            
            // Logged once the setup calls return, not when the listener reports a result.
            Log.d("OneKeyLogin", "阿里云一键登录SDK全局初始化完成");
 
        } catch (Exception e) {
            // Failures are logged and swallowed, so application startup continues without one-key
            // login.
            Log.e("OneKeyLogin", "SDK全局初始化异常", e);
        }
    }
}
