/*
 * Hands the file storage info map, whose values may be of any type, to the Dart caller as the
 * success result.
 */
package com.ralnotec.device_identifier_plugin

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope

/**
 * 延续获取文件存储信息成功的操作
 */
internal class FileStorageInfoSuccess(
    private val result: MethodChannel.Result,
    private val fileStorageInfo: Map<String, Any>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        result.success(fileStorageInfo)
    }
}
