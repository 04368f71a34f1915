/*
 * Reports a failed Android ID lookup as a channel error with the exception message.
 */
package com.ralnotec.device_identifier_plugin

import io.flutter.plugin.common.MethodChannel

fun androidIdError(result: MethodChannel.Result, e: Exception) {
    result.error("DEVICE_IDENTIFIER_ERROR", "Failed to get Android ID: ${e.message}", null)
}
