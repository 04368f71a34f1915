/*
 * Bridges a Flutter app to three location sources: the AMap location client, the LocationOpenApi
 * reporting library and Android's own LocationManager. Calls on the "gd_location_plugin" and
 * "gd_map_plugin" method channels all pass through onMethodCall. Continuous AMap fixes arrive in
 * onLocationChanged, are throttled by locationUpdateIntervalMs and are pushed to Dart on the
 * location event channel. A one-shot request borrows the shared locationClient with its own
 * listener, then hands it back and restarts continuous mode if that was running. initAmapSDK must
 * run before any AMap call, and the ActivityAware callbacks track the host Activity that the
 * LocationOpenApi start, pause, restart and stop calls need.
 */
package com.calviren.gd_location_plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 高德地图 + 交通运输部SDK Flutter插件
 *
 * 功能：
 * 1. 高德地图SDK集成（定位、地图显示、导航）
 * 2. 交通运输部位置服务SDK集成
 *
 * 架构说明：
 * - 高德地图SDK和交通运输部SDK是两个独立的SDK
 * - 插件同时依赖这两个SDK，提供完整的功能支持
 */
public class GdLocationPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, AMapLocationListener, ActivityAware {
    /**
     * Primary channel. It is created in onAttachedToEngine and dereferenced without a null check
     * in onDetachedFromEngine, so the engine attach must come first.
     */
    private MethodChannel methodChannel;
    /**
     * Single AMap client shared by continuous and one-shot requests. It stays null until
     * initAmapSDK creates it, and every AMap path checks for null before using it. Its listener is
     * switched between this plugin and a per-request one-shot listener, so a change here affects
     * both modes.
     */
    private AMapLocationClient locationClient;
    /**
     * Written by the continuous callback and by the one-shot listener. getLocationOnce returns it
     * directly when it is under 10 seconds old, and its 5-second timeout falls back to it at any
     * age.
     */
    private AMapLocation lastLocation; // 缓存最后一次定位结果
    /**
     * Set by startLocation and cleared by stopLocation, and also cleared by getLocationOnce while
     * it borrows the client. getLocationOnce reads it to decide whether continuous mode must be
     * restarted afterwards. startLocation reads it to stop the client before applying new options.
     */
    private boolean isContinuousLocationRunning = false; // 标记持续定位是否在运行
    private Context context;
    private EventChannel locationEventChannel;
    /**
     * Set when Dart starts listening and cleared on cancel. While it is null, onLocationChanged
     * still caches each fix in lastLocation but sends nothing and leaves the throttle timestamp
     * alone.
     */
    private EventChannel.EventSink locationEventSink;
    // 地图相关
    private MethodChannel mapChannel;
    /**
     * Host Activity, or null between a detach and the next attach. The LocationOpenApi start,
     * pause, restart and stop calls reply NO_ACTIVITY while it is null. send uses the application
     * context instead. The lifecycle callback compares events against this field to pick out the
     * host.
     */
    private Activity activity;

    /**
     * Kept from the engine binding because NavigationManager is only built later, once an Activity
     * is attached.
     */
    private BinaryMessenger binaryMessenger;  // 导航管理器需要
    private NavigationManager navigationManager;
    /**
     * Non-null exactly while a callback is registered with the Application. Register and
     * unregister both test it, so repeated attaches add the callback at most once.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;  // Activity生命周期监听器

    // 持续定位定时发送相关
    private long lastLocationUpdateTime = 0; // 上次发送定位数据的时间戳
    /**
     * Used by the throttle in onLocationChanged and by the restarts after a one-shot fix. It keeps
     * the last value passed to startLocation until the next start.
     */
    private int locationUpdateIntervalMs = 30000; // 定位数据更新间隔（默认30秒，由Flutter端传递）

    /**
     * Sets up the method channels, the event channel and the map view factory, then stores the
     * messenger and the application context. Everything else in this class needs that stored
     * context: initAmapSDK, the permission checks, LocationOpenApi and lifecycle registration all
     * use it.
     */
    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "gd_location_plugin");
        methodChannel.setMethodCallHandler(this);
        locationEventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "gd_location_plugin/location_events");
        locationEventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                locationEventSink = events;
            }
            @Override
            public void onCancel(Object arguments) {
                locationEventSink = null;
            }
        });
        // 注册地图相关通道和Platform View
        mapChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "gd_map_plugin");
        // The map channel uses this same handler, so a method name sent on either channel is
        // matched against the single list in onMethodCall.
        mapChannel.setMethodCallHandler(this);

        // 注册地图PlatformView
        flutterPluginBinding.getPlatformViewRegistry().registerViewFactory(
            "gd_map_plugin/map",
            new GdMapViewFactory(flutterPluginBinding.getBinaryMessenger())
        );


        // 保存BinaryMessenger和Context供导航管理器使用
        this.binaryMessenger = flutterPluginBinding.getBinaryMessenger();
        // The application context, not an Activity, is stored so it outlives configuration
        // changes. registerActivityLifecycleCallbacks only acts when this value is an Application
        // instance.
        this.context = flutterPluginBinding.getApplicationContext();
    }

    /**
     * Dispatches by method name. Unknown names get notImplemented. Several branches do not answer
     * before returning and instead answer later from an SDK listener or a delayed timeout.
     */
    @Override
    public void onMethodCall(MethodCall call, Result result) {
        // 初始化高德SDK
        if (call.method.equals("initAmapSDK")) {
            // Must run before startLocation, stopLocation or a one-shot request, because they all
            // need the client this creates.
            initAmapSDK(result);
        }
        // 开启持续定位
        else if (call.method.equals("startLocation")) {
            // 强制单位：秒，需要Flutter端传递intervalSeconds参数，默认30秒
            int intervalSeconds = 30;
            // Only a numeric intervalSeconds overrides the 30-second default. A non-Map argument,
            // a missing key or a non-number value keeps 30. Fractions are truncated by intValue,
            // so 2.9 becomes 2.
            if (call.arguments instanceof Map) {
                Map<?, ?> args = (Map<?, ?>) call.arguments;
                if (args.containsKey("intervalSeconds")) {
                    Object val = args.get("intervalSeconds");
                    if (val instanceof Number) {
                        intervalSeconds = ((Number) val).intValue();
                    }
                }
            }
            // The success reply below is sent whether or not a client exists, because
            // startLocation only logs when initAmapSDK has not run.
            startLocation(intervalSeconds);
            result.success("Location started");
        }
        // 停止持续定位
        else if (call.method.equals("stopLocation")) {
            // As with start, the reply is success even when there is no client to stop.
            stopLocation();
            result.success("Location stopped");
        }
        // 获取当前位置
        else if (call.method.equals("getCurrentLocation")) {
            // This branch and getLocationOnce below lead to the same method with the same
            // arguments. needAddress defaults to true and is read with a plain cast, so a supplied
            // value has to be a Boolean.
            boolean needAddress = true; // 默认需要地址信息
            if (call.arguments instanceof Map) {
                Map<?, ?> args = (Map<?, ?>) call.arguments;
                if (args.containsKey("needAddress")) {
                    Object val = args.get("needAddress");
                    needAddress = (Boolean) val;
                }
            }
            // Prints the needAddress value before handing off to the shared one-shot method.
            System.out.println("GdLocationPlugin: 是否需要地址(" + needAddress + ")，是否需要地址");
            getLocationOnce(result, needAddress);
        }
        // 单次定位
        else if (call.method.equals("getLocationOnce")) {
            boolean needAddress = true; // 默认需要地址信息
            if (call.arguments instanceof Map) {
                Map<?, ?> args = (Map<?, ?>) call.arguments;
                if (args.containsKey("needAddress")) {
                    needAddress = (Boolean) args.get("needAddress");
                }
            }
            // Same logging and hand-off as getCurrentLocation above.
            System.out.println("GdLocationPlugin: 开始单次定位... needAddress=" + needAddress);
            getLocationOnce(result, needAddress);
        }
        // 初始化交通运输部SDK
        else if (call.method.equals("initTransportMinistrySdk")) {
            // Passes result through, so the reply comes from initTransportMinistrySdk itself.
            initTransportMinistrySdk(result);
        }
        // 授权交通运输部SDK
        else if (call.method.equals("authTransportMinistry")) {
            // The arguments are cast to a Map without checking, and each value is cast to String.
            // A key that is absent passes null straight through to LocationOpenApi.auth.
            Map<String, Object> args = (Map<String, Object>) call.arguments;
            authTransportMinistry(
                (String) args.get("appId"),
                (String) args.get("appSecurity"),
                (String) args.get("enterpriseSenderCode"),
                (String) args.get("environment"),
                result
            );
        }
        // 开启运输部定位
        else if (call.method.equals("startTransportMinistryLocation")) {
            // remark is the only optional key. shippingNoteInfos is expected as a list of maps,
            // and createShippingNoteInfoArray turns a null or empty list into an empty array.
            Map<String, Object> args = (Map<String, Object>) call.arguments;
            startTransportMinistryLocation(
                (String) args.get("vehicleNumber"),
                (String) args.get("driverName"),
                args.containsKey("remark") ? (String) args.get("remark") : null,
                (List<Map<String, Object>>) args.get("shippingNoteInfos"),
                result
            );
        }
        // 发送运输部定位
        else if (call.method.equals("sendTransportMinistryLocation")) {
            // Same argument layout as start. The difference is that send needs no Activity and its
            // listener can report the records that failed.
            Map<String, Object> args = (Map<String, Object>) call.arguments;
            sendTransportMinistryLocation(
                (String) args.get("vehicleNumber"),
                (String) args.get("driverName"),
                args.containsKey("remark") ? (String) args.get("remark") : null,
                (List<Map<String, Object>>) args.get("shippingNoteInfos"),
                result
            );
        }
        // 暂停运输部定位
        else if (call.method.equals("pauseTransportMinistryLocation")) {
            // pause, restart and stop below all share start's argument layout and the generic
            // result listener. They differ only in the library call and in their error code.
            Map<String, Object> args = (Map<String, Object>) call.arguments;
            pauseTransportMinistryLocation(
                (String) args.get("vehicleNumber"),
                (String) args.get("driverName"),
                args.containsKey("remark") ? (String) args.get("remark") : null,
                (List<Map<String, Object>>) args.get("shippingNoteInfos"),
                result
            );
        }
        // 重启运输部定位
        else if (call.method.equals("restartTransportMinistryLocation")) {
            Map<String, Object> args = (Map<String, Object>) call.arguments;
            restartTransportMinistryLocation(
                (String) args.get("vehicleNumber"),
                (String) args.get("driverName"),
                args.containsKey("remark") ? (String) args.get("remark") : null,
                (List<Map<String, Object>>) args.get("shippingNoteInfos"),
                result
            );
        }
        // 结束运输部定位
        else if (call.method.equals("stopTransportMinistryLocation")) {
            Map<String, Object> args = (Map<String, Object>) call.arguments;
            stopTransportMinistryLocation(
                (String) args.get("vehicleNumber"),
                (String) args.get("driverName"),
                args.containsKey("remark") ? (String) args.get("remark") : null,
                (List<Map<String, Object>>) args.get("shippingNoteInfos"),
                result
            );
        }
        else if (call.method.equals("getPlatformVersion")) {
            // Reports the device's Android release string, for example "Android 13".
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        }
        else if (call.method.equals("getLastKnownLocation")) {
            // 先查原生GPS LocationManager的缓存位置，命中则直接返回
            getLastKnownLocationFromSystem(result);
        }
        else {
            // Names not matched above are answered as not implemented instead of being left
            // without a reply.
            result.notImplemented();
        }
    }

    /**
     * Configures the shared client for repeating fixes every intervalSeconds and makes this plugin
     * the listener. Calling it while continuous mode runs stops the client and restarts it with
     * the new interval. Resetting the throttle timestamp means the next fix that reaches
     * onLocationChanged with a sink present is forwarded without waiting. Example: intervalSeconds
     * 10 gives 10000 ms, which is used both as the SDK interval and as the send window in
     * onLocationChanged.
     */
    private void startLocation(int intervalSeconds) {
        if (locationClient == null) {
            // locationClient为null时记录错误，必须先调用initAmapSDK初始化
            System.err.println("GdLocationPlugin: locationClient is null, 请先调用 initAmapSDK 初始化高德SDK");
            return;
        }
        if (locationClient != null) {
            // 如果已经在运行，先停止再启动（确保新参数生效）
            if (isContinuousLocationRunning) {
                // A restart only happens when this flag is set, so the new option below replaces
                // the old one cleanly.
                System.out.println("GdLocationPlugin: 持续定位已在运行，先停止再重新启动");
                locationClient.stopLocation();
            }

            // 重置定时发送时间戳，确保立即生效
            lastLocationUpdateTime = 0;
            // Stored in the field, not just passed to the option, because onLocationChanged reads
            // it for throttling and the one-shot restore paths convert it back to seconds to
            // restart.
            locationUpdateIntervalMs = intervalSeconds * 1000;

            // Continuous mode always asks for an address, because onLocationChanged sends every
            // fix through createLocationData with its address fields.
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 高精度定位模式
            option.setOnceLocation(false); // 持续定位
            option.setInterval(locationUpdateIntervalMs); // 设置持续定位间隔（毫秒）

            option.setNeedAddress(true); // 设置返回ReGeocodeAddress（需要地址信息）
            // A fixed 30-second network timeout here, unlike the 5 or 2 seconds used for one-shot
            // requests.
            option.setHttpTimeOut(30000); // 设置网络请求超时时间为30秒（避免超时）
            option.setGpsFirst(false); // 不优先使用GPS定位
            option.setWifiScan(true); // 设置是否开启WiFi扫描（true表示开启，提高定位精度）
            // With caching off, each delivered fix is freshly computed rather than replayed from
            // the SDK's cache.
            option.setLocationCacheEnable(false); // 设置是否开启缓存机制（false表示关闭，确保每次都是新数据）
            locationClient.setLocationOption(option);
            // Setting the listener again here also covers restarts after a one-shot request, which
            // had swapped in its own listener.
            locationClient.setLocationListener(this);
            locationClient.startLocation();
            // Set only after startLocation returns, so an exception thrown by the SDK above leaves
            // the flag unchanged.
            isContinuousLocationRunning = true; // 标记持续定位已启动
            System.out.println("GdLocationPlugin: 持续定位已启动 - NeedAddress=" + option.isNeedAddress() +
                ", GpsFirst=" + option.isGpsFirst() +
                ", Mode=" + option.getLocationMode() +
                ", Interval=" + intervalSeconds + "秒, UpdateInterval=" + locationUpdateIntervalMs + "ms");
        }
    }

    /**
     * Stops the client but keeps this plugin as listener and keeps lastLocation. A getLocationOnce
     * within 10 seconds can still answer from that cached fix.
     */
    private void stopLocation() {
        if (locationClient == null) {
            // locationClient为null时记录错误，必须先调用initAmapSDK初始化
            System.err.println("GdLocationPlugin: locationClient is null, 请先调用 initAmapSDK 初始化高德SDK");
            return;
        }
        if (locationClient != null) {
            locationClient.stopLocation();
            isContinuousLocationRunning = false; // 标记持续定位已停止
            System.out.println("GdLocationPlugin: 持续定位已停止");
        }
    }

    /**
     * Answers one request for a single fix in stages: a fine-location permission check, a cache
     * hit on a recent lastLocation, then a one-shot AMap request with its own listener, backed by
     * a 5-second timeout. The listener and the timeout share resultCalled, so whichever runs first
     * answers result and the other does nothing. The path that answers also restores this plugin
     * as listener and restarts continuous mode if it had been running.
     */
    private void getLocationOnce(Result result, boolean needAddress) {
        if (locationClient == null) {
            System.out.println("GdLocationPlugin: locationClient is null");
            result.error("CLIENT_NULL", "Location client is null", null);
            return;
        }

        // 检查定位权限
        try {
            // Only fine location counts here. If the check itself throws, the exception is logged
            // and the request carries on as if permission were granted.
            android.content.pm.PackageManager pm = context.getPackageManager();
            boolean hasLocation = pm.checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName()) == android.content.pm.PackageManager.PERMISSION_GRANTED;
            System.out.println("GdLocationPlugin: 定位权限检查 - hasLocation=" + (hasLocation ? "已授予" : "未授予"));
            if (!hasLocation) {
                result.error("NO_PERMISSION", "定位权限未授予", null);
                return;
            }
        } catch (Exception e) {
            System.out.println("GdLocationPlugin: 权限检查异常: " + e.getMessage());
        }

        // 检查是否有缓存的定位结果（10秒内有效）；需要地址时，缓存结果须带地址
        if (lastLocation != null && lastLocation.getErrorCode() == 0 &&
            lastLocation.getLatitude() != 0 && lastLocation.getLongitude() != 0 &&
            (!needAddress || !android.text.TextUtils.isEmpty(lastLocation.getAddress()))) {
            // A fix qualifies for the cache when it succeeded, has nonzero latitude and longitude,
            // carries an address if one is requested, and is younger than 10 seconds by its own
            // timestamp. Example: a fix taken 7000 ms ago is returned at once; one taken 12000 ms
            // ago is cleared and a fresh request starts.
            long currentTime = System.currentTimeMillis();
            long cacheAge = currentTime - lastLocation.getTime();
            if (cacheAge < 10000) { // 10秒内的缓存结果可以直接返回
                Map<String, Object> locationData;
                if (needAddress) {
                    locationData = createLocationData(lastLocation);
                } else {
                    locationData = createBasicLocationData(lastLocation);
                }
                result.success(locationData);
                return;
            } else {
                // Only an aged fix that passed the other tests is cleared here. A fix rejected for
                // a nonzero error code or a missing address stays in lastLocation, and the timeout
                // below can still return it.
                lastLocation = null; // 清除过期的缓存
            }
        }

        // 如果持续定位在运行，先停止它，避免冲突（单次定位优先级更高）
        boolean wasContinuousRunning = isContinuousLocationRunning;
        // The state is copied into wasContinuousRunning before the flag is cleared, because the
        // restore steps in the listener and the timeout read the copy, not the field.
        if (wasContinuousRunning) {
            System.out.println("GdLocationPlugin: 单次定位将临时中断持续定位，完成后会恢复");
            locationClient.stopLocation();
            isContinuousLocationRunning = false;
        }

        // 移除持续定位监听器，避免回调冲突
        locationClient.setLocationListener(null);

        // 配置单次定位选项（定位后停止）
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Address lookup and the HTTP timeout follow needAddress: 5000 ms with an address and 2000
        // ms without.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 高精度定位模式（结合网络+GPS+WiFi）
        option.setOnceLocation(true); // 设置为单次定位
        option.setOnceLocationLatest(true); // 单次定位强制WiFi刷新
        option.setNeedAddress(needAddress); // 根据参数决定是否需要地址信息
        // 设置HTTP超时时间（防止超时返回空结果）
        // 对于需要地址的情况，使用5秒超时；不需要地址时用2秒即可
        option.setHttpTimeOut(needAddress ? 5000 : 2000);
        option.setLocationCacheEnable(false); // 关闭缓存机制，确保每次定位都是新数据
        // 不优先GPS，直接等待融合定位
        option.setGpsFirst(false);
        option.setWifiScan(true); // 开启WiFi扫描，提高定位精度
        option.setLocationCacheEnable(false); // 关闭缓存机制（与第二处重复，保留以防万一）

        System.out.println("GdLocationPlugin: 定位配置 - needAddress=" + needAddress +
            ", httpTimeout=" + option.getHttpTimeOut());

        // The one-shot option replaces the continuous one on the shared client. That is why
        // continuous mode is restarted through startLocation afterwards rather than simply
        // resumed.
        locationClient.setLocationOption(option);

        // 单次定位回调与超时处理共用的结果标记
        boolean[] resultCalled = new boolean[]{false};

        // 设置定位监听器（用于单次定位）
        AMapLocationListener onceListener = new AMapLocationListener() {
            // Per-request listener. It closes over result, needAddress and wasContinuousRunning,
            // and shares the one-element resultCalled array with the timeout. The array gives the
            // anonymous classes a mutable flag they can all see.
            @Override
            public void onLocationChanged(AMapLocation location) {
                System.out.println("GdLocationPlugin: 定位回调触发！location=" + (location != null ? "not null" : "null"));

                // Once the timeout or an earlier callback has answered, later callbacks are
                // dropped so result is never answered twice.
                if (resultCalled[0]) {
                    System.out.println("GdLocationPlugin: 已返回结果，忽略回调");
                    return; // 已经返回结果，忽略后续回调
                }

                // A successful fix at exactly 0,0 is skipped and waiting continues. The test
                // rejects only when both coordinates are zero, so latitude 0 with longitude 116 is
                // accepted here even though the cache test would refuse it.
                if (location != null && location.getErrorCode() == 0) {
                    // 确保定位结果有效
                    if (location.getLatitude() == 0 && location.getLongitude() == 0) {
                        System.out.println("GdLocationPlugin: 经纬度为0，继续等待");
                        return; // 继续等待
                    }

                    System.out.println("GdLocationPlugin: 收到有效定位，立即返回！类型=" + location.getLocationType());
                    // The flag is set before the reply so the pending timeout finds it set and
                    // returns without answering.
                    resultCalled[0] = true;
                    lastLocation = location; // 缓存定位结果
                    Map<String, Object> locationData;
                    if (needAddress) {
                        locationData = createLocationData(location);
                    } else {
                        locationData = createBasicLocationData(location);
                    }
                    // 停止单次定位并清理监听器
                    locationClient.stopLocation();
                    // The listener restore and the continuous restart are posted 100 ms later on
                    // the main looper rather than run here, so they happen after this callback
                    // returns. The reply itself goes out immediately below.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Hands callbacks back to this plugin even when continuous mode was
                            // not running, so later fixes keep updating lastLocation.
                            locationClient.setLocationListener(GdLocationPlugin.this);
                            // 如果之前持续定位在运行，恢复它
                            if (wasContinuousRunning) {
                                System.out.println("GdLocationPlugin: 单次定位完成，恢复持续定位");
                                // startLocation applies the continuous option again, sets this
                                // plugin as listener again and resets the send throttle. The
                                // interval is the one in force, kept by the last startLocation.
                                startLocation(locationUpdateIntervalMs / 1000);
                            }
                        }
                    }, 100); // 给客户端一点时间处理之前的回调

                    // The reply carries the address fields only when needAddress was true;
                    // otherwise they are empty strings.
                    result.success(locationData);
                } else {
                    if (location != null) {
                        // A nonzero error code with nonzero coordinates is treated as a fix
                        // without an address. It is returned through createBasicLocationData, so
                        // the address fields are empty even when needAddress was true. It also
                        // becomes lastLocation, though its error code keeps it out of the
                        // 10-second cache.
                        int errorCode = location.getErrorCode();
                        // 逆地理编码失败但GPS原始坐标有效时，直接用坐标返回（不等超时）
                        if (errorCode != 0 && location.getLatitude() != 0 && location.getLongitude() != 0) {
                            System.out.println("GdLocationPlugin: 逆地理编码失败(errorCode=" + errorCode +
                                ")，但GPS坐标有效，降级返回坐标(无地址) type=" + location.getLocationType());
                            resultCalled[0] = true;
                            lastLocation = location;
                            // 降级返回：只用坐标字段，地址字段全为空
                            Map<String, Object> fallbackData = createBasicLocationData(location);
                            // 清理监听器
                            locationClient.stopLocation();
                            // Uses the same 100 ms deferred restore as the success path above.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    locationClient.setLocationListener(GdLocationPlugin.this);
                                    if (wasContinuousRunning) {
                                        System.out.println("GdLocationPlugin: 降级返回完成，恢复持续定位");
                                        startLocation(locationUpdateIntervalMs / 1000);
                                    }
                                }
                            }, 100);
                            result.success(fallbackData);
                        } else {
                            // Any other failure only logs. The listener stays registered and the
                            // timeout decides the reply.
                            System.out.println("GdLocationPlugin: 定位失败，错误码=" + errorCode +
                                ", 信息=" + location.getErrorInfo());
                            // 不立即返回错误，继续等待超时
                        }
                    } else {
                        System.out.println("GdLocationPlugin: location为null，继续等待");
                    }
                }
            }
        };

        // The listener is attached before startLocation so the first callback cannot be missed.
        System.out.println("GdLocationPlugin: 设置监听器并启动定位");
        locationClient.setLocationListener(onceListener);
        try {
            // If starting throws, the reply is START_FAILED and the method returns before the
            // timeout is posted, so nothing else will answer this request.
            locationClient.startLocation();
            System.out.println("GdLocationPlugin: 定位已启动");
        } catch (Exception startEx) {
            System.out.println("GdLocationPlugin: 启动定位失败: " + startEx.getMessage());
            startEx.printStackTrace();
            result.error("START_FAILED", "启动定位失败: " + startEx.getMessage(), null);
            return;
        }

        // 设置超时：5秒后检查
        // 如果5秒内没有结果，直接使用上一次定位结果（如果有的话）
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            // Runs 5 seconds after the start on the main looper, and does nothing if the listener
            // has already answered.
            @Override
            public void run() {
                if (!resultCalled[0]) {
                    System.out.println("GdLocationPlugin: 5秒超时，检查是否有可用定位，lastLocation=" +
                        (lastLocation != null ? "not null" : "null"));
                    // The fallback checks only for nonzero coordinates, not age or error code. It
                    // can therefore return an old fix, or a coordinate-only fix whose errorCode is
                    // nonzero. With no usable fix the reply is LOCATION_TIMEOUT.
                    resultCalled[0] = true;
                    // 如果有上一次定位结果，直接使用；否则返回错误
                    if (lastLocation != null && lastLocation.getLatitude() != 0 && lastLocation.getLongitude() != 0) {
                        System.out.println("GdLocationPlugin: 超时但使用上次定位结果 errorCode=" + lastLocation.getErrorCode());
                        Map<String, Object> locationData;
                        if (needAddress) {
                            locationData = createLocationData(lastLocation);
                        } else {
                            locationData = createBasicLocationData(lastLocation);
                        }
                        result.success(locationData);
                    } else {
                        System.out.println("GdLocationPlugin: 超时且没有可用定位，返回错误");
                        result.error("LOCATION_TIMEOUT", "5秒内未获取到定位", null);
                    }
                    // 停止定位并清理
                    locationClient.setLocationListener(GdLocationPlugin.this);
                    // Here the listener restore and the restart run inline, with no 100 ms delay,
                    // because no SDK callback is in progress.
                    locationClient.stopLocation();
                    // 如果之前持续定位在运行，恢复它
                    if (wasContinuousRunning) {
                        System.out.println("GdLocationPlugin: 超时处理完成，恢复持续定位");
                        startLocation(locationUpdateIntervalMs / 1000);
                    }
                }
            }
        }, 5000); // 5秒超时
    }

    /**
     * Builds the full map sent to Dart, used for continuous events and for address-bearing
     * one-shot replies. Coordinates, accuracy and time stay numeric, while speed, altitude and
     * bearing become strings that are empty when negative or not finite. Example: a speed of -1.0
     * gives "", and 12.5 gives "12.5". Bearing goes under the key "dimension".
     */
    private Map<String, Object> createLocationData(AMapLocation location) {
        Map<String, Object> locationData = new HashMap<>();
        locationData.put("latitude", location.getLatitude());
        locationData.put("longitude", location.getLongitude());
        locationData.put("accuracy", location.getAccuracy());
        locationData.put("address", location.getAddress());
        locationData.put("city", location.getCity());
        locationData.put("district", location.getDistrict());
        locationData.put("street", location.getStreet());
        locationData.put("time", location.getTime());
        locationData.put("errorCode", location.getErrorCode());
        locationData.put("errorInfo", location.getErrorInfo());
        // Only these three fall back to an empty string. address, city, district and street are
        // stored as the SDK returns them and may be null.
        locationData.put("province", location.getProvince() != null ? location.getProvince() : "");
        locationData.put("cityCode", location.getCityCode() != null ? location.getCityCode() : "");
        locationData.put("adCode", location.getAdCode() != null ? location.getAdCode() : "");
        // 添加速度、海拔高度和方向角
        double speed = location.getSpeed();
        double altitude = location.getAltitude();
        float bearing = location.getBearing();
        locationData.put("speed", speed >= 0 ? String.valueOf(speed) : "");
        // 检查 altitude 是否为有效数字，避免 NaN 或 -Infinity
        if (Double.isNaN(altitude) || Double.isInfinite(altitude)) {
            // An empty string stands in for NaN and infinite altitudes, so Dart always receives a
            // string for this key.
            locationData.put("altitude", "");
        } else {
            locationData.put("altitude", String.valueOf(altitude));
        }
        locationData.put("dimension", bearing >= 0 ? String.valueOf(bearing) : ""); // 方向角
        System.out.println("GdLocationPlugin: 收到定位数据，准备发送到定位通道22222: " + location.getLocationType());
        System.out.println("GdLocationPlugin: 收到定位数据，准备发送到定位通道: " + locationData);
        return locationData;
    }

    /**
     * Uses the same keys as createLocationData so Dart can read either shape the same way, but
     * every address key is an empty string. It serves requests without an address and the
     * coordinate-only fallback.
     */
    private Map<String, Object> createBasicLocationData(AMapLocation location) {
        Map<String, Object> locationData = new HashMap<>();
        locationData.put("latitude", location.getLatitude());
        locationData.put("longitude", location.getLongitude());
        locationData.put("accuracy", location.getAccuracy());
        locationData.put("time", location.getTime());
        locationData.put("errorCode", location.getErrorCode());
        locationData.put("errorInfo", location.getErrorInfo());
        // 不包含地址信息
        locationData.put("address", "");
        locationData.put("city", "");
        locationData.put("district", "");
        locationData.put("street", "");
        locationData.put("province", "");
        locationData.put("cityCode", "");
        locationData.put("adCode", "");
        // 添加速度、海拔高度和方向角
        double speed = location.getSpeed();
        double altitude = location.getAltitude();
        float bearing = location.getBearing();
        locationData.put("speed", speed >= 0 ? String.valueOf(speed) : "");
        // 检查 altitude 是否为有效数字，避免 NaN 或 -Infinity
        if (Double.isNaN(altitude) || Double.isInfinite(altitude)) {
            locationData.put("altitude", "");
        } else {
            locationData.put("altitude", String.valueOf(altitude));
        }
        locationData.put("dimension", bearing >= 0 ? String.valueOf(bearing) : ""); // 方向角
        System.out.println("GdLocationPlugin: createBasicLocationData - 确保地址字段为空");
        return locationData;
    }

    /**
     * Continuous-mode callback. Every non-null fix is cached, including failed ones, and at most
     * one fix per interval goes to the event sink, with its errorCode included. Example with a
     * 30000 ms interval: the window is 29900 ms, so a fix 29950 ms after the last send is
     * forwarded and one at 15000 ms is dropped. The first fix after startLocation passes because
     * the timestamp was reset to 0.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            lastLocation = location; // 缓存最后一次定位结果
            if (locationEventSink != null) {
                // 定时发送：确保同时只有一个定位数据在发送
                long currentTime = System.currentTimeMillis();
                // The 100 ms slack lets a fix that arrives slightly early on the SDK's own cadence
                // still count as a new interval.
                long minInterval = locationUpdateIntervalMs - 100; // 允许100ms的误差

                // 如果距离上次发送时间小于定位间隔时间，跳过发送
                if (lastLocationUpdateTime != 0 && (currentTime - lastLocationUpdateTime) < minInterval) {
                    System.out.println("GdLocationPlugin: 定位数据已收到，但未到" + (locationUpdateIntervalMs / 1000) + "秒间隔（距离上次: " +
                        (currentTime - lastLocationUpdateTime) + "ms），跳过发送");
                    return;
                }

                // 更新上次发送时间
                lastLocationUpdateTime = currentTime;

                System.out.println("GdLocationPlugin: 收到定位数据，准备发送到定位通道（间隔: " + locationUpdateIntervalMs + "ms）");
                // Continuous events always use the full map with address fields, matching the
                // setNeedAddress(true) option in startLocation.
                Map<String, Object> locationData = createLocationData(location);
                locationEventSink.success(locationData);
            }
        } else {
            System.out.println("GdLocationPlugin: 定位数据为空");
        }
    }

    /**
     * Sets the privacy flags for both the location and map SDKs on every call, but creates the
     * client only once. Repeated calls reply success and keep the existing client. If construction
     * throws, locationClient stays null and the location methods keep finding it null.
     */
    private void initAmapSDK(Result result) {
        try {
            // ===== 隐私合规状态必须在创建SDK实例前更新 =====

            // ===== 更新定位SDK隐私合规 =====
            // 要在定位初始化前完成，即在AMapLocationClient创建实例之前完成
            com.amap.api.location.AMapLocationClient.updatePrivacyShow(context, true, true);
            com.amap.api.location.AMapLocationClient.updatePrivacyAgree(context, true);
            // ===== 更新地图SDK隐私合规 =====
            com.amap.api.maps.MapsInitializer.updatePrivacyShow(context, true, true);
            com.amap.api.maps.MapsInitializer.updatePrivacyAgree(context, true);

            // 初始化定位客户端（已初始化则跳过）
            if (locationClient == null) {
                // The client uses the application context, so it is not tied to any Activity's
                // lifetime.
                locationClient = new AMapLocationClient(context);
                locationClient.setLocationListener(this);
                System.out.println("GdLocationPlugin: 高德SDK初始化成功（用户已同意隐私政策）");
            } else {
                System.out.println("GdLocationPlugin: 高德SDK已初始化，跳过重复初始化");
            }
            // The same success text is sent whether the client was just created or already
            // existed.
            result.success("高德SDK初始化成功");
        } catch (Exception e) {
            System.err.println("GdLocationPlugin: AMapLocationClient initialization failed: " + e.getMessage());
            e.printStackTrace();
            result.error("INIT_FAILED", "高德SDK初始化失败: " + e.getMessage(), null);
        }
    }

    // ==================== 交通运输部SDK相关方法 ====================

    /**
     * 初始化交通运输部SDK
     *
     * @param result Flutter方法调用结果
     */
    private void initTransportMinistrySdk(Result result) {
        // LocationOpenApi.init takes an Application, so the application context is cast. Any
        // exception, including a failed cast, is reported as INIT_FAILED.
        try {
            // 交通运输部SDK初始化（需要传入Application实例）
            LocationOpenApi.init((Application) context.getApplicationContext());
            result.success("SDK初始化成功");
        } catch (Exception e) {
            android.util.Log.e("GdLocationPlugin", "初始化交通运输部SDK失败", e);
            e.printStackTrace();
            result.error("INIT_FAILED", "SDK初始化失败: " + e.getMessage(), null);
        }
    }

    /**
     * 授权交通运输部SDK
     *
     * auth方法参数：
     * - context: Application Context
     * - appId: 应用ID
     * - appSecurity: 应用安全密钥
     * - enterpriseSenderCode: 企业发送业务码
     * - environment: 环境标识
     * - listener: OnResultListener回调
     */
    private void authTransportMinistry(String appId, String appSecurity, String enterpriseSenderCode, String environment, Result result) {
        // The reply comes from the listener. onSuccess wraps the converted notes as {success:
        // true, data: [...]}, the same shape createOnResultListener builds. onFailure passes the
        // library's code and message straight to result.error. Only exceptions thrown
        // synchronously by auth become AUTH_FAILED.
        try {
            OnResultListener listener = new OnResultListener() {
                @Override
                public void onSuccess(List<ShippingNoteInfo> shippingNoteInfos) {
                    Map<String, Object> response = new HashMap<>();
                    response.put("success", true);
                    List<Map<String, Object>> dataList = new ArrayList<>();
                    for (ShippingNoteInfo info : shippingNoteInfos) {
                        dataList.add(convertShippingNoteInfoToMap(info));
                    }
                    response.put("data", dataList);
                    result.success(response);
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    result.error(errorCode, errorMsg, null);
                }
            };
            // Takes the application context; unlike start, no Activity is needed.
            LocationOpenApi.auth(context, appId, appSecurity, enterpriseSenderCode, environment, listener);
        } catch (Exception e) {
            android.util.Log.e("GdLocationPlugin", "授权失败", e);
            e.printStackTrace();
            result.error("AUTH_FAILED", "授权失败: " + e.getMessage(), null);
        }
    }

    /**
     * 开启运输部定位
     *
     * 注意：start方法需要Activity作为参数
     *
     * @param vehicleNumber 车牌号
     * @param driverName 驾驶员姓名
     * @param remark 自定义字段（可为null）
     * @param shippingNoteInfos 运单信息列表
     * @param result Flutter方法调用结果
     */
    private void startTransportMinistryLocation(
            String vehicleNumber,
            String driverName,
            String remark,
            List<Map<String, Object>> shippingNoteInfos,
            Result result) {
        // Checks the Activity before converting any arguments and replies NO_ACTIVITY without one.
        // Conversion errors and synchronous exceptions from the library become START_FAILED.
        // Outcomes the library reports later arrive through the listener.
        try {
            if (activity == null) {
                result.error("NO_ACTIVITY", "Activity不可用，无法开启定位。请确保在Activity生命周期内调用", null);
                return;
            }

            // Conversion happens inside the try block, so a malformed list surfaces as
            // START_FAILED rather than escaping onMethodCall.
            ShippingNoteInfo[] infoArray = createShippingNoteInfoArray(shippingNoteInfos);
            OnResultListener listener = createOnResultListener(result);
            LocationOpenApi.start(activity, vehicleNumber, driverName, remark, infoArray, listener);
        } catch (Exception e) {
            android.util.Log.e("GdLocationPlugin", "开启定位失败", e);
            e.printStackTrace();
            result.error("START_FAILED", "开启定位失败: " + e.getMessage(), null);
        }
    }

    /**
     * 发送运输部定位
     *
     * @param vehicleNumber 车牌号
     * @param driverName 驾驶员姓名
     * @param remark 自定义字段（可为null）
     * @param shippingNoteInfos 运单信息列表
     * @param result Flutter方法调用结果
     */
    private void sendTransportMinistryLocation(
            String vehicleNumber,
            String driverName,
            String remark,
            List<Map<String, Object>> shippingNoteInfos,
            Result result) {
        // Uses the application context, so it runs without an attached Activity. A failure
        // reported by the library can carry the rejected records in the error details. Synchronous
        // exceptions become SEND_FAILED.
        try {
            ShippingNoteInfo[] infoArray = createShippingNoteInfoArray(shippingNoteInfos);
            OnSendResultListener listener = createOnSendResultListener(result);
            LocationOpenApi.send(context, vehicleNumber, driverName, remark, infoArray, listener);
        } catch (Exception e) {
            android.util.Log.e("GdLocationPlugin", "发送定位失败", e);
            e.printStackTrace();
            result.error("SEND_FAILED", "发送定位失败: " + e.getMessage(), null);
        }
    }

    /**
     * 暂停运输部定位
     *
     * @param vehicleNumber 车牌号
     * @param driverName 驾驶员姓名
     * @param remark 自定义字段（可为null）
     * @param shippingNoteInfos 运单信息列表
     * @param result Flutter方法调用结果
     */
    private void pauseTransportMinistryLocation(
            String vehicleNumber,
            String driverName,
            String remark,
            List<Map<String, Object>> shippingNoteInfos,
            Result result) {
        // Follows start's sequence: Activity check, conversion, then the library call with the
        // shared listener. Synchronous exceptions are reported as PAUSE_FAILED.
        try {
            if (activity == null) {
                result.error("NO_ACTIVITY", "Activity不可用，无法暂停定位", null);
                return;
            }
            ShippingNoteInfo[] infoArray = createShippingNoteInfoArray(shippingNoteInfos);
            OnResultListener listener = createOnResultListener(result);
            LocationOpenApi.pause(activity, vehicleNumber, driverName, remark, infoArray, listener);
        } catch (Exception e) {
            android.util.Log.e("GdLocationPlugin", "暂停定位失败", e);
            e.printStackTrace();
            result.error("PAUSE_FAILED", "暂停定位失败: " + e.getMessage(), null);
        }
    }

    /**
     * 重启运输部定位
     *
     * @param vehicleNumber 车牌号
     * @param driverName 驾驶员姓名
     * @param remark 自定义字段（可为null）
     * @param shippingNoteInfos 运单信息列表
     * @param result Flutter方法调用结果
     */
    private void restartTransportMinistryLocation(
            String vehicleNumber,
            String driverName,
            String remark,
            List<Map<String, Object>> shippingNoteInfos,
            Result result) {
        // Same sequence as pause, with RESTART_FAILED for synchronous exceptions.
        try {
            if (activity == null) {
                result.error("NO_ACTIVITY", "Activity不可用，无法重启定位", null);
                return;
            }
            ShippingNoteInfo[] infoArray = createShippingNoteInfoArray(shippingNoteInfos);
            OnResultListener listener = createOnResultListener(result);
            LocationOpenApi.restart(activity, vehicleNumber, driverName, remark, infoArray, listener);
        } catch (Exception e) {
            android.util.Log.e("GdLocationPlugin", "重启定位失败", e);
            e.printStackTrace();
            result.error("RESTART_FAILED", "重启定位失败: " + e.getMessage(), null);
        }
    }

    /**
     * 结束运输部定位
     *
     * @param vehicleNumber 车牌号
     * @param driverName 驾驶员姓名
     * @param remark 自定义字段（可为null）
     * @param shippingNoteInfos 运单信息列表
     * @param result Flutter方法调用结果
     */
    private void stopTransportMinistryLocation(
            String vehicleNumber,
            String driverName,
            String remark,
            List<Map<String, Object>> shippingNoteInfos,
            Result result) {
        // Same sequence as pause, with STOP_FAILED for synchronous exceptions.
        try {
            if (activity == null) {
                result.error("NO_ACTIVITY", "Activity不可用，无法结束定位", null);
                return;
            }
            ShippingNoteInfo[] infoArray = createShippingNoteInfoArray(shippingNoteInfos);
            OnResultListener listener = createOnResultListener(result);
            LocationOpenApi.stop(activity, vehicleNumber, driverName, remark, infoArray, listener);
        } catch (Exception e) {
            android.util.Log.e("GdLocationPlugin", "结束定位失败", e);
            e.printStackTrace();
            result.error("STOP_FAILED", "结束定位失败: " + e.getMessage(), null);
        }
    }

    // 辅助方法：创建ShippingNoteInfo数组
    private ShippingNoteInfo[] createShippingNoteInfoArray(List<Map<String, Object>> list) throws Exception {
        if (list == null || list.isEmpty()) {
            return new ShippingNoteInfo[0];
        }
        ShippingNoteInfo[] array = new ShippingNoteInfo[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map = list.get(i);
            ShippingNoteInfo info = new ShippingNoteInfo();
            setFieldValue(info, "shippingNoteNumber", map.get("shippingNoteNumber"));
            setFieldValue(info, "serialNumber", map.get("serialNumber"));
            setFieldValue(info, "startCountrySubdivisionCode", map.get("startCountrySubdivisionCode"));
            setFieldValue(info, "endCountrySubdivisionCode", map.get("endCountrySubdivisionCode"));
            setFieldValue(info, "startLongitude", map.get("startLongitude"));
            setFieldValue(info, "startLatitude", map.get("startLatitude"));
            setFieldValue(info, "endLongitude", map.get("endLongitude"));
            setFieldValue(info, "endLatitude", map.get("endLatitude"));
            setFieldValue(info, "startLocationText", map.get("startLocationText"));
            setFieldValue(info, "endLocationText", map.get("endLocationText"));
            array[i] = info;
        }
        return array;
    }

    // 辅助方法：设置字段值
    private void setFieldValue(Object obj, String fieldName, Object value) {
        // getDeclaredField searches only the object's own class, so a field declared in a
        // superclass is not found. Any failure is logged at debug level and swallowed, so the
        // conversion carries on with the next field.
        try {
            java.lang.reflect.Field field = obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (Exception e) {
            android.util.Log.d("GdLocationPlugin", "设置字段 " + fieldName + " 失败: " + e.getMessage());
        }
    }

    // 辅助方法：创建OnResultListener
    private OnResultListener createOnResultListener(Result result) {
        // Shared by start, pause, restart and stop. Success gives {success: true, data: [...]},
        // with each note converted by convertShippingNoteInfoToMap. Failure passes the library's
        // code and message through unchanged.
        return new OnResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> shippingNoteInfos) {
                Map<String, Object> response = new HashMap<>();
                response.put("success", true);
                List<Map<String, Object>> dataList = new ArrayList<>();
                for (ShippingNoteInfo info : shippingNoteInfos) {
                    dataList.add(convertShippingNoteInfoToMap(info));
                }
                response.put("data", dataList);
                result.success(response);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                result.error(errorCode, errorMsg, null);
            }
        };
    }

    // 辅助方法：创建OnSendResultListener
    private OnSendResultListener createOnSendResultListener(Result result) {
        // Used only by send. The success shape matches createOnResultListener, but failures carry
        // extra details.
        return new OnSendResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> shippingNoteInfos) {
                Map<String, Object> response = new HashMap<>();
                response.put("success", true);
                List<Map<String, Object>> dataList = new ArrayList<>();
                for (ShippingNoteInfo info : shippingNoteInfos) {
                    dataList.add(convertShippingNoteInfoToMap(info));
                }
                response.put("data", dataList);
                result.success(response);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, List<ShippingNoteInfo> failureRecords) {
                // The details map repeats the code and message and adds data only when the library
                // returned at least one failed record. Dart therefore has to treat data as
                // optional.
                Map<String, Object> errorResponse = new HashMap<>();
                errorResponse.put("errorCode", errorCode);
                errorResponse.put("errorMsg", errorMsg);
                if (failureRecords != null && !failureRecords.isEmpty()) {
                    List<Map<String, Object>> dataList = new ArrayList<>();
                    for (ShippingNoteInfo info : failureRecords) {
                        dataList.add(convertShippingNoteInfoToMap(info));
                    }
                    errorResponse.put("data", dataList);
                }
                result.error(errorCode, errorMsg, errorResponse);
            }
        };
    }

    // 辅助方法：通过反射转换ShippingNoteInfo为Map
    private Map<String, Object> convertShippingNoteInfoToMap(Object info) {
        // Reads five fields through reflection and keeps only the non-null ones; primitive values
        // come back boxed. The Dart side should therefore treat every key as optional. A field
        // that cannot be read is skipped silently. An argument that is not a ShippingNoteInfo
        // gives an empty map.
        Map<String, Object> map = new HashMap<>();
        try {
            if (info instanceof ShippingNoteInfo) {
                ShippingNoteInfo shippingInfo = (ShippingNoteInfo) info;
                // 读取的字段名
                String[] fieldNames = {"vehicleNumber", "driverName", "shippingNoteNumber", "serialNumber", "interval"};
                for (String fieldName : fieldNames) {
                    try {
                        java.lang.reflect.Field field = shippingInfo.getClass().getDeclaredField(fieldName);
                        field.setAccessible(true);
                        Object value = field.get(shippingInfo);
                        if (value != null) {
                            map.put(fieldName, value);
                        }
                    } catch (Exception e) {
                        // 忽略反射错误
                    }
                }
            }
        } catch (Exception e) {
            android.util.Log.e("GdLocationPlugin", "转换ShippingNoteInfo失败", e);
        }
        return map;
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Detaching the handlers first stops new calls from reaching a client that is about to be
        // destroyed.
        methodChannel.setMethodCallHandler(null);
        // The map channel is null-checked, while the primary channel and event channel above and
        // below are used directly.
        if (mapChannel != null) {
            mapChannel.setMethodCallHandler(null);
        }
        // Clearing the stream handler ends delivery to Dart. The AMap client is then stopped and
        // destroyed, and Activity-related cleanup is left to the ActivityAware callbacks.
        locationEventChannel.setStreamHandler(null);
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    // ActivityAware 接口实现
    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // NavigationManager is created here rather than at engine attach because it needs the
        // Activity. The lifecycle callback is registered so GdMapView hears this Activity's resume
        // and pause.
        activity = binding.getActivity();
        // 初始化导航管理器
        navigationManager = new NavigationManager(activity, context, binaryMessenger);
        // 注册Activity生命周期监听器，用于管理地图生命周期
        registerActivityLifecycleCallbacks();
        android.util.Log.d("GdLocationPlugin", "Activity已附加: " + activity.getClass().getName());
    }

    /**
     * Unregisters first, then clears the Activity and disposes the manager. Nothing is forwarded
     * to GdMapView and no LocationOpenApi call finds an Activity until reattachment.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // 注销Activity生命周期监听器
        unregisterActivityLifecycleCallbacks();
        activity = null;
        // 释放导航管理器
        if (navigationManager != null) {
            navigationManager.dispose();
            navigationManager = null;
        }
        android.util.Log.d("GdLocationPlugin", "Activity已分离（配置变更）");
    }

    /**
     * Builds a fresh NavigationManager for the new Activity, since the old one was disposed on the
     * preceding detach.
     */
    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activity = binding.getActivity();
        // 重新初始化导航管理器
        navigationManager = new NavigationManager(activity, context, binaryMessenger);
        // 重新注册Activity生命周期监听器
        registerActivityLifecycleCallbacks();
        android.util.Log.d("GdLocationPlugin", "Activity已重新附加（配置变更）: " + activity.getClass().getName());
    }

    /**
     * Same cleanup as the configuration-change detach. The two paths must stay in step, because
     * either one can precede the next attach.
     */
    @Override
    public void onDetachedFromActivity() {
        // 注销Activity生命周期监听器
        unregisterActivityLifecycleCallbacks();
        activity = null;
        // 释放导航管理器
        if (navigationManager != null) {
            navigationManager.dispose();
            navigationManager = null;
        }
        android.util.Log.d("GdLocationPlugin", "Activity已分离");
    }

    /**
     * 注册Activity生命周期监听器
     */
    private void registerActivityLifecycleCallbacks() {
        // Registers only when the stored context is an Application and no callback exists yet, so
        // repeated attaches do not stack callbacks. Only resume and pause are acted on, and only
        // for the plugin's current Activity, compared by identity. Because the field is read when
        // each event fires, nothing is forwarded once the plugin's activity is null.
        if (context instanceof Application && activityLifecycleCallbacks == null) {
            Application application = (Application) context;
            activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // 当前Activity已创建
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // 当前Activity已启动
                }

                // Events from other Activities in the app are ignored, so map views follow only
                // the host Activity.
                @Override
                public void onActivityResumed(Activity activity) {
                    // 当前Activity已恢复
                    if (activity == GdLocationPlugin.this.activity) {
                        // 调用GdMapView的静态onHostResume方法
                        GdMapView.onHostResume();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // 当前Activity已暂停
                    if (activity == GdLocationPlugin.this.activity) {
                        // 调用GdMapView的静态onHostPause方法
                        GdMapView.onHostPause();
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // 当前Activity已停止
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    // 当前Activity已保存实例状态
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // 当前Activity已销毁
                }
            };
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    /**
     * 注销Activity生命周期监听器
     */
    private void unregisterActivityLifecycleCallbacks() {
        // Clears the field after unregistering so a later attach can register again.
        if (context instanceof Application && activityLifecycleCallbacks != null) {
            Application application = (Application) context;
            application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
            activityLifecycleCallbacks = null;
        }
    }

    /**
     * 使用Android原生LocationManager获取最后已知位置（绕过高德SDK缓存限制）
     * 先查provider缓存，命中则直接返回；否则主动请求GPS定位，等待最多8秒
     */
    private void getLastKnownLocationFromSystem(Result result) {
        // Replies with a map of lat, lng, accuracy, time and provider, or with null, and never
        // with an error. No permission, no LocationManager, no enabled provider, a disabled
        // provider, a timeout without a cached fix, and any exception all reply success(null). The
        // keys differ from the AMap maps, which use latitude and longitude. It first tries recent
        // cached fixes, then requests one fresh fix. An 8-second timeout answers if that fix has
        // not arrived.
        try {
            // Either fine or coarse permission is enough here, unlike getLocationOnce, which
            // requires fine.
            boolean hasFine = context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED;
            boolean hasCoarse = context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED;
            if (!hasFine && !hasCoarse) {
                System.out.println("GdLocationPlugin: 原生GPS定位无权限");
                result.success(null);
                return;
            }
            android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
            if (lm == null) {
                System.out.println("GdLocationPlugin: LocationManager为null");
                result.success(null);
                return;
            }
            long now = System.currentTimeMillis();
            // Same 10-second freshness limit as the AMap cache in getLocationOnce.
            long cacheMaxAge = 10 * 1000; // 10秒内的缓存直接返回

            // 1. 先查各provider的缓存
            String[] providers = {"gps", "network", "passive"};
            // Providers are tried in this order, and the first enabled one with a fix under 10
            // seconds old and both coordinates nonzero wins. Example: a gps fix 20 s old and a
            // network fix 3 s old give the network fix. A provider that throws is skipped.
            for (String provider : providers) {
                try {
                    if (lm.isProviderEnabled(provider)) {
                        Location loc = lm.getLastKnownLocation(provider);
                        if (loc != null && loc.getLatitude() != 0 && loc.getLongitude() != 0
                                && (now - loc.getTime()) < cacheMaxAge) {
                            System.out.println("GdLocationPlugin: 原生GPS缓存命中 provider=" + provider
                                + " lat=" + loc.getLatitude() + " lng=" + loc.getLongitude());
                            java.util.Map<String, Object> map = new java.util.HashMap<>();
                            map.put("lat", loc.getLatitude());
                            map.put("lng", loc.getLongitude());
                            map.put("accuracy", (double) loc.getAccuracy());
                            map.put("time", loc.getTime());
                            map.put("provider", loc.getProvider() != null ? loc.getProvider() : "");
                            result.success(map);
                            return;
                        }
                    }
                } catch (SecurityException | IllegalArgumentException ignored) {}
            }

            // 2. 缓存都是旧的/没有，主动请求一次定位（Android 11+ 用 getCurrentLocation，
            //    低版本用 requestLocationUpdates）
            System.out.println("GdLocationPlugin: 原生GPS缓存无可用数据，主动请求GPS定位");
            // The first enabled provider out of GPS, network and passive is used for the fresh
            // request, and its cache is re-read on timeout.
            String targetProvider = lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                ? android.location.LocationManager.GPS_PROVIDER
                : (lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)
                    ? android.location.LocationManager.NETWORK_PROVIDER
                    : (lm.isProviderEnabled(android.location.LocationManager.PASSIVE_PROVIDER)
                        ? android.location.LocationManager.PASSIVE_PROVIDER : null));

            if (targetProvider == null) {
                System.out.println("GdLocationPlugin: 所有定位Provider都不可用");
                result.success(null);
                return;
            }

            // Shared by the listener, the provider-disabled callback and the timeout. Whichever
            // sets it first answers, and the others do nothing.
            final boolean[] resultCalled = {false}; // 防止多次调用 result

            android.location.LocationListener listener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // A null location leaves the flag unset, so the timeout still answers.
                    if (resultCalled[0]) return;
                    if (location == null) {
                        // null location，记录日志但保持监听
                        System.out.println("GdLocationPlugin: 原生GPS定位返回空位置，忽略本次回调");
                        return;
                    }
                    // The flag is set before the reply so a timeout firing later finds it already
                    // set.
                    resultCalled[0] = true;
                    System.out.println("GdLocationPlugin: 原生GPS定位成功 provider=" + targetProvider
                        + " lat=" + location.getLatitude() + " lng=" + location.getLongitude());
                    java.util.Map<String, Object> map = new java.util.HashMap<>();
                    map.put("lat", location.getLatitude());
                    map.put("lng", location.getLongitude());
                    map.put("accuracy", (double) location.getAccuracy());
                    map.put("time", location.getTime());
                    map.put("provider", location.getProvider() != null ? location.getProvider() : "");
                    result.success(map);
                    // 移除监听，避免内存泄漏
                    try { lm.removeUpdates(this); } catch (Exception ignored) {}
                }
                @Override public void onStatusChanged(String p, int s, android.os.Bundle e) {}
                @Override public void onProviderEnabled(String p) {}
                // On Android 11 and later only onLocationChanged is wired, through the method
                // reference below. This callback therefore fires only on the older
                // requestLocationUpdates path, where it ends the request with null.
                @Override public void onProviderDisabled(String p) {
                    if (!resultCalled[0]) {
                        resultCalled[0] = true;
                        System.out.println("GdLocationPlugin: 原生GPS Provider被禁用: " + p);
                        result.success(null);
                        try { lm.removeUpdates(this); } catch (Exception ignored) {}
                    }
                }
            };

            // Android 11+ 使用 getCurrentLocation（快速获取当前位置），低版本用 requestLocationUpdates
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                // Asks for one fix with no cancellation signal. A null delivered here is ignored
                // by the listener, which leaves the timeout to answer.
                lm.getCurrentLocation(targetProvider, null, context.getMainExecutor(), listener::onLocationChanged);
            } else {
                // A minimum time and distance of 0 deliver updates as fast as the provider
                // produces them. The first non-null fix answers and removes the listener.
                lm.requestLocationUpdates(targetProvider, 0, 0, listener, context.getMainLooper());
            }

            // 8秒超时：无论 getCurrentLocation 返回什么，都确保调用一次 result
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
                // Fires after 8 seconds only if no callback answered. It re-reads the target
                // provider's cache, now with no age limit, and replies with that fix or with null.
                // Either way it removes the listener.
                @Override public void run() {
                    if (!resultCalled[0]) {
                        resultCalled[0] = true;
                        System.out.println("GdLocationPlugin: 原生GPS定位超时(8秒)");
                        // 超时后再尝试读一次 getLastKnownLocation（GPS 可能在此期间更新了缓存）
                        try {
                            Location loc = lm.getLastKnownLocation(targetProvider);
                            if (loc != null && loc.getLatitude() != 0 && loc.getLongitude() != 0) {
                                java.util.Map<String, Object> map = new java.util.HashMap<>();
                                map.put("lat", loc.getLatitude());
                                map.put("lng", loc.getLongitude());
                                map.put("accuracy", (double) loc.getAccuracy());
                                map.put("time", loc.getTime());
                                map.put("provider", loc.getProvider() != null ? loc.getProvider() : "");
                                result.success(map);
                                try { lm.removeUpdates(listener); } catch (Exception ignored) {}
                                return;
                            }
                        } catch (Exception ignored) {}
                        result.success(null);
                        try { lm.removeUpdates(listener); } catch (Exception ignored) {}
                    }
                }
            }, 8000);

        } catch (Exception e) {
            // Any unexpected exception, including a SecurityException outside the provider loop,
            // is logged and answered with null to match the method's null-not-error contract.
            android.util.Log.e("GdLocationPlugin", "原生GPS定位异常", e);
            result.success(null);
        }
    }
}
