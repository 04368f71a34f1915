// Stand-in for the keep-alive framework's service (not served here): a foreground service showing the
// notification that Fw.init passes in its intent; the intent is redelivered when the system restarts it.
package com.service.framework.core

import android.app.Service
import android.content.Intent
import android.os.IBinder

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

class FwService : Service() {
    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val channelId = intent.getStringExtra("notificationChannelId")!!
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(intent.getStringExtra("notificationChannelName"))
                .build()
        )
        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(android.R.drawable.sym_def_app_icon)
            .setContentTitle(intent.getStringExtra("notificationTitle"))
            .setContentText(intent.getStringExtra("notificationContent"))
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        return START_REDELIVER_INTENT
    }

    private companion object {
        const val NOTIFICATION_ID = 1001
    }
}
