/*
 * Sends a failed device identifier lookup back to the Dart caller as a method-channel error.
 */
package com.ralnotec.device_identifier_plugin

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope

/**
 * 延续计算结果错误的操作
 */
internal class IdentifierResultError(
    private val result: MethodChannel.Result,
    private val e: Exception
) {
    /**
     * Only the exception's message crosses the channel, after a fixed prefix; a null message shows
     * as null.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        result.error("DEVICE_IDENTIFIER_ERROR", "Failed to get device identifier: ${e.message}", null)
    }
}
