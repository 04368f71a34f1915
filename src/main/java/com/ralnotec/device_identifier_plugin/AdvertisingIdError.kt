/*
 * Reports a failed advertising ID lookup over the channel; an exception without a message appears
 * as "null".
 */
package com.ralnotec.device_identifier_plugin

import io.flutter.plugin.common.MethodChannel

fun advertisingIdError(result: MethodChannel.Result, e: Exception) {
    result.error("DEVICE_IDENTIFIER_ERROR", "Failed to getAdvertisingIdForAndroid: ${e.message}", null)
}
