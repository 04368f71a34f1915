/*
 * Replies to the Dart caller with the identifier result map as the method's success value.
 */
package com.ralnotec.device_identifier_plugin

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope

/**
 * 延续计算结果成功的操作
 */
internal class IdentifierResultSuccess(
    private val result: MethodChannel.Result,
    private val resultMap: Map<String, Any>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        result.success(resultMap)
    }
}
