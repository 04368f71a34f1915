/*
 * Reports a failed best-identifier lookup as a channel error with the exception message.
 */
package com.ralnotec.device_identifier_plugin

import io.flutter.plugin.common.MethodChannel

fun bestIdentifierError(result: MethodChannel.Result, e: Exception) {
    result.error("DEVICE_IDENTIFIER_ERROR", "Failed to get best device identifier: ${e.message}", null)
}
