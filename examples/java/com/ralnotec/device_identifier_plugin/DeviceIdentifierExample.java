/*
 * Calls each of the plug-in's reply helpers once, with sample values and a single
 * SecurityException. Every outcome goes to a MethodChannel.Result that prints one line per call.
 * Three helpers are top-level Kotlin functions called directly. The other four are classes whose
 * invoke is run inside runBlocking through inScope.
 */
package com.ralnotec.device_identifier_plugin;

import java.util.Map;

import io.flutter.plugin.common.MethodChannel;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * Answers a Flutter call through each reply helper, with a Result that prints what it gets:
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test
 *       -Dexec.mainClass=com.ralnotec.device_identifier_plugin.DeviceIdentifierExample
 */
public class DeviceIdentifierExample {
    public static void main(String[] args) throws InterruptedException {
        MethodChannel.Result print = new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println("success " + result);
            }

            @Override
            public void error(String code, String message, Object details) {
                System.out.println("error " + code + " " + message + " " + details);
            }

            @Override
            public void notImplemented() {
                System.out.println("notImplemented");
            }
        };
        // One exception object serves both error helpers.
        Exception e = new SecurityException("permission denied");

        AdvertisingIdSuccessKt.advertisingIdSuccess(print, new Pair<>("38400000-8cf0-11bd-b23e-10b96e40000d", false));
        AndroidIdSuccessKt.androidIdSuccess(print, "9774d56d682e549c");
        WidevineDrmIdErrorKt.widevineDrmIdError(print, e);
        // ::invoke makes the object's invoke method into the two-argument function that
        // runBlocking expects: scope first, then continuation.
        inScope(new DeviceInfoSuccess(print, Map.of("model", "Pixel 8"))::invoke);
        inScope(new PermissionStatusSuccess(print, Map.of("READ_PHONE_STATE", false))::invoke);
        inScope(new ClearCacheSuccess(print)::invoke);
        inScope(new StorageStrategyError(print, e)::invoke);
    }

    /** Runs one continuation in a coroutine scope, as the plug-in does after its background work. */
    private static void inScope(Function2<CoroutineScope, Continuation<? super Unit>, Object> step)
            throws InterruptedException {
        // runBlocking blocks until the block completes, so the lines print in call order.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, step);
    }
}
