/*
 * Reports a failed Widevine DRM ID lookup as a channel error with the exception message.
 */
package com.ralnotec.device_identifier_plugin

import io.flutter.plugin.common.MethodChannel

fun widevineDrmIdError(result: MethodChannel.Result, e: Exception) {
    result.error("DEVICE_IDENTIFIER_ERROR", "Failed to get Widevine DRM ID: ${e.message}", null)
}
