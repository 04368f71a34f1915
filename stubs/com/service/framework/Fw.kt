// Stand-in for the keep-alive framework (not served here): init starts FwService, a foreground service whose
// notification is built from the fields the block sets; it runs until stop.
package com.service.framework

import android.app.Application
import android.content.Intent

import androidx.core.content.ContextCompat

import com.service.framework.core.FwProfile
import com.service.framework.core.FwService

object Fw {
    private var application: Application? = null

    fun init(application: Application, profile: FwProfile, block: FwNotification.() -> Unit) {
        val notification = FwNotification().apply(block)
        ContextCompat.startForegroundService(
            application,
            Intent(application, FwService::class.java)
                .putExtra("notificationChannelId", notification.notificationChannelId)
                .putExtra("notificationChannelName", notification.notificationChannelName)
                .putExtra("notificationTitle", notification.notificationTitle)
                .putExtra("notificationContent", notification.notificationContent)
        )
        this.application = application
    }

    fun isInitialized(): Boolean = application != null

    fun stop() {
        application?.let { it.stopService(Intent(it, FwService::class.java)) }
        application = null
    }
}

// The notification fields that init's block sets.
class FwNotification {
    var notificationChannelId = ""
    var notificationChannelName = ""
    var notificationTitle = ""
    var notificationContent = ""
}
