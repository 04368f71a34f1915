/*
 * Passes the chosen best identifier unchanged to the waiting channel result.
 */
package com.ralnotec.device_identifier_plugin

import io.flutter.plugin.common.MethodChannel

fun bestIdentifierSuccess(result: MethodChannel.Result, bestIdentifier: String) {
    result.success(bestIdentifier)
}
