/*
 * Passes the Android ID string unchanged to the waiting channel result.
 */
package com.ralnotec.device_identifier_plugin

import io.flutter.plugin.common.MethodChannel

fun androidIdSuccess(result: MethodChannel.Result, androidId: String) {
    result.success(androidId)
}
