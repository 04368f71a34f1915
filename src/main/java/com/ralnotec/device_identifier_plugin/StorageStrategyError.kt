/*
 * Sends a failed storage strategy lookup back to the Dart caller as a method-channel error.
 */
package com.ralnotec.device_identifier_plugin

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope

/**
 * 延续获取存储策略信息错误的操作
 */
internal class StorageStrategyError(
    private val result: MethodChannel.Result,
    private val e: Exception
) {
    /**
     * The message joins a fixed prefix with the exception's message, which reads null when that
     * message is missing.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        result.error("DEVICE_IDENTIFIER_ERROR", "Failed to get storage strategy: ${e.message}", null)
    }
}
