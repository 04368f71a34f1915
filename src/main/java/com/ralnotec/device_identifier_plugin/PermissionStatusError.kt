/*
 * Reports a failed permission status lookup to the Dart caller as a method-channel error.
 */
package com.ralnotec.device_identifier_plugin

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope

/**
 * 延续获取权限状态错误的操作
 */
internal class PermissionStatusError(
    private val result: MethodChannel.Result,
    private val e: Exception
) {
    /**
     * The reply shares its error code with the other error replies, and its message names the
     * permission lookup.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        result.error("DEVICE_IDENTIFIER_ERROR", "Failed to get permission status: ${e.message}", null)
    }
}
