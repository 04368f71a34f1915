/*
 * Checks the helpers of the device identifier plugin that answer a MethodChannel.Result. The
 * helpers are top-level functions in *Kt classes and suspend classes run through runBlocking. Each
 * answer is recorded in call order, so a test compares the whole sequence at once. Successes pass
 * their value on, and errors share one code with a "Failed to <action>: <message>" text and null
 * details.
 */
package com.ralnotec.device_identifier_plugin;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import io.flutter.plugin.common.MethodChannel;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public class DeviceIdentifierRepliesTest {
    /**
     * One exception shared by every error helper, so each expected message ends in ": boom".
     */
    private static final Exception E = new IllegalStateException("boom");
    /**
     * Every answer in order: a success as its value, an error as a list of code, message and
     * details.
     */
    private final List<Object> got = new ArrayList<>();
    private final MethodChannel.Result result = new MethodChannel.Result() {
        @Override
        public void success(Object value) {
            got.add(value);
        }

        @Override
        public void error(String code, String message, Object details) {
            got.add(Arrays.asList(code, message, details));
        }

        @Override
        public void notImplemented() {
            got.add("notImplemented");
        }
    };

    /**
     * runBlocking with an empty context runs the suspend step to completion on the test thread, so
     * its answer is recorded before the next line runs.
     */
    private static void inScope(Function2<CoroutineScope, Continuation<? super Unit>, Object> step) throws Exception {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, step);
    }

    @Test
    public void successRepliesCarryTheirValue() throws Exception {
        Map<String, String> strings = Map.of("k", "v");
        Map<String, Object> mixed = Map.of("n", 1);
        Map<String, Boolean> flags = Map.of("p", true);
        // From the pair only its first value, "ad", is answered.
        AdvertisingIdSuccessKt.advertisingIdSuccess(result, new Pair<>("ad", true));
        AndroidIdSuccessKt.androidIdSuccess(result, "android");
        BestIdentifierSuccessKt.bestIdentifierSuccess(result, "best");
        FileBasedIdSuccessKt.fileBasedIdSuccess(result, "file");
        WidevineDrmIdSuccessKt.widevineDrmIdSuccess(result, "drm");
        // ClearCacheSuccess answers true, the sixth value expected below.
        inScope(new ClearCacheSuccess(result)::invoke);
        inScope(new DeviceInfoSuccess(result, strings)::invoke);
        inScope(new FileStorageInfoSuccess(result, mixed)::invoke);
        inScope(new IdentifierResultSuccess(result, mixed)::invoke);
        inScope(new PermissionStatusSuccess(result, flags)::invoke);
        inScope(new StorageStrategySuccess(result, strings)::invoke);
        // The maps are passed on as given, so equals matches them by content.
        assertEquals(Arrays.asList("ad", "android", "best", "file", "drm", true, strings, mixed, mixed, flags, strings), got);
    }

    @Test
    public void errorRepliesCarryTheirMessageAndTheCause() throws Exception {
        AdvertisingIdErrorKt.advertisingIdError(result, E);
        AndroidIdErrorKt.androidIdError(result, E);
        BestIdentifierErrorKt.bestIdentifierError(result, E);
        FileBasedIdErrorKt.fileBasedIdError(result, E);
        WidevineDrmIdErrorKt.widevineDrmIdError(result, E);
        inScope(new ClearCacheError(result, E)::invoke);
        inScope(new DeviceInfoError(result, E)::invoke);
        inScope(new FileStorageInfoError(result, E)::invoke);
        inScope(new IdentifierResultError(result, E)::invoke);
        inScope(new PermissionStatusError(result, E)::invoke);
        inScope(new StorageStrategyError(result, E)::invoke);
        List<Object> expected = new ArrayList<>();
        for (String failed : new String[] {"getAdvertisingIdForAndroid", "get Android ID", "get best device identifier",
                "get file based device identifier", "get Widevine DRM ID", "clear cached identifiers", "get device info",
                "get file storage info", "get device identifier", "get permission status", "get storage strategy"}) {
            // Every error uses the same code and null details; only the action in the message
            // differs.
            expected.add(Arrays.asList("DEVICE_IDENTIFIER_ERROR", "Failed to " + failed + ": boom", null));
        }
        assertEquals(expected, got);
    }
}
