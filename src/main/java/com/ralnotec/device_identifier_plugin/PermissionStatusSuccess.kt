/*
 * Replies to the Dart caller with the permission status map, each key paired with a Boolean flag,
 * as the success value.
 */
package com.ralnotec.device_identifier_plugin

import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope

/**
 * 延续获取权限状态成功的操作
 */
internal class PermissionStatusSuccess(
    private val result: MethodChannel.Result,
    private val permissionStatus: Map<String, Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        result.success(permissionStatus)
    }
}
