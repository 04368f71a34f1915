/*
 * Replies to the Dart caller with the device info map of string keys and string values as the
 * success result.
 */
package com.ralnotec.device_identifier_plugin

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope

/**
 * 延续计算设备信息成功的操作
 */
internal class DeviceInfoSuccess(
    private val result: MethodChannel.Result,
    private val deviceInfo: Map<String, String>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        result.success(deviceInfo)
    }
}
