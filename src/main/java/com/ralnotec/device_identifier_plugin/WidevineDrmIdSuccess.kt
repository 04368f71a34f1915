/*
 * Passes the Widevine DRM ID string unchanged to the waiting channel result.
 */
package com.ralnotec.device_identifier_plugin

import io.flutter.plugin.common.MethodChannel

fun widevineDrmIdSuccess(result: MethodChannel.Result, widevineDrmId: String) {
    result.success(widevineDrmId)
}
