/*
 * Passes the file-based identifier unchanged to the waiting channel result.
 */
package com.ralnotec.device_identifier_plugin

import io.flutter.plugin.common.MethodChannel

fun fileBasedIdSuccess(result: MethodChannel.Result, fileBasedId: String) {
    result.success(fileBasedId)
}
