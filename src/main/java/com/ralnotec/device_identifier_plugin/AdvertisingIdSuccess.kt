/*
 * Returns only the ID string from the pair and drops the boolean.
 */
package com.ralnotec.device_identifier_plugin

import io.flutter.plugin.common.MethodChannel

fun advertisingIdSuccess(result: MethodChannel.Result, advertisingResult: Pair<String, Boolean>) {
    result.success(advertisingResult.first)
}
