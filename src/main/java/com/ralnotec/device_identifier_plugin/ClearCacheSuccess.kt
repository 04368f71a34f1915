/*
 * Tells the Dart caller that the cache clear succeeded by replying with a plain true.
 */
package com.ralnotec.device_identifier_plugin

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope

/**
 * 延续清理缓存成功的操作
 */
internal class ClearCacheSuccess(
    private val result: MethodChannel.Result
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        result.success(true)
    }
}
