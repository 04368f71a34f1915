/*
 * Sends a failed device-info lookup back over the method channel as an error.
 */
package com.ralnotec.device_identifier_plugin

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope

/**
 * 延续计算设备信息错误的操作
 */
internal class DeviceInfoError(
    private val result: MethodChannel.Result,
    private val e: Exception
) {
    /**
     * Every error reply in these files uses this same error code, so only the message tells the
     * failed operations apart.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        result.error("DEVICE_IDENTIFIER_ERROR", "Failed to get device info: ${e.message}", null)
    }
}
