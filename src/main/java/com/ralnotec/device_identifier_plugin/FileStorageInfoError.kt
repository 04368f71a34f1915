/*
 * Reports a failed file storage info lookup to the Dart caller as a method-channel error.
 */
package com.ralnotec.device_identifier_plugin

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope

/**
 * 延续获取文件存储信息错误的操作
 */
internal class FileStorageInfoError(
    private val result: MethodChannel.Result,
    private val e: Exception
) {
    /**
     * No error details are sent, so the exception's type and stack trace stay on the Android side.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        result.error("DEVICE_IDENTIFIER_ERROR", "Failed to get file storage info: ${e.message}", null)
    }
}
