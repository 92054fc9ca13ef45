/*
 * Receives a fired alarm and posts its high-priority notification, whose full-screen intent opens
 * RingActivity over the lock screen. The notification uses the alarm id as its own id, so
 * RingActivity can remove it.
 */
package fr.zalriren.alarmes.alarm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import fr.zalriren.alarmes.R
import fr.zalriren.alarmes.data.AlarmRepository
import fr.zalriren.alarmes.ui.RingActivity

class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getIntExtra(AlarmScheduler.EXTRA_ID, 0)
        AlarmRepository.init(context)
        val alarm = AlarmRepository.get(id) ?: return
        val manager = context.getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL, "Alarmes", NotificationManager.IMPORTANCE_HIGH)
        )
        val ring = PendingIntent.getActivity(
            context,
            id,
            Intent(context, RingActivity::class.java)
                .putExtra(AlarmScheduler.EXTRA_ID, id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = Notification.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_stat_tempo)
            .setContentTitle(alarm.label.ifBlank { "Alarme" })
            .setContentText(alarm.message)
            .setCategory(Notification.CATEGORY_ALARM)
            .setContentIntent(ring)
            .setFullScreenIntent(ring, true)
            .setOngoing(true)
            .build()
        manager.notify(id, notification)
    }

    companion object {
        private const val CHANNEL = "alarmes"
    }
}
