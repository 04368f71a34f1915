/*
 * Replies to the Dart caller with the storage strategy map of string keys and string values as the
 * success value.
 */
package com.ralnotec.device_identifier_plugin

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope

/**
 * 延续获取存储策略信息成功的操作
 */
internal class StorageStrategySuccess(
    private val result: MethodChannel.Result,
    private val storageStrategy: Map<String, String>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        result.success(storageStrategy)
    }
}
