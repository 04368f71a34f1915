/*
 * Sends a failed cache clear back to the Dart caller as a method-channel error built from the
 * exception.
 */
package com.ralnotec.device_identifier_plugin

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope

/**
 * 延续清理缓存错误的操作
 */
internal class ClearCacheError(
    private val result: MethodChannel.Result,
    private val e: Exception
) {
    /**
     * A null exception message is interpolated as the literal text null.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        result.error("DEVICE_IDENTIFIER_ERROR", "Failed to clear cached identifiers: ${e.message}", null)
    }
}
