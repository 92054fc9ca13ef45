/*
 * Follows an alarm from AlarmManager to the ring screen. stored() puts an alarm through freshStart
 * and reads back the stored copy. ring() places that copy's id in AlarmScheduler.EXTRA_ID to open
 * RingActivity directly, as the notification's full-screen intent would. Tests then check the
 * occurrence count in AlarmRepository and the trigger times left in AlarmManager.
 */
package fr.zalriren.alarmes

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import fr.zalriren.alarmes.alarm.AlarmScheduler
import fr.zalriren.alarmes.data.Alarm
import fr.zalriren.alarmes.data.AlarmRepository
import fr.zalriren.alarmes.data.EndMode
import fr.zalriren.alarmes.domain.Recurrence
import fr.zalriren.alarmes.ui.RingActivity
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Scheduling, the receiver's notification, and the ring screen's stop and snooze. */
@RunWith(RobolectricTestRunner::class)
class RingTest {
    private fun stored(alarm: Alarm): Alarm {
        freshStart(alarm)
        return AlarmRepository.alarms.value.single()
    }

    private fun ring(alarm: Alarm): Screen {
        val intent = Intent(app, RingActivity::class.java).putExtra(AlarmScheduler.EXTRA_ID, alarm.id)
        return Screen(Robolectric.buildActivity(RingActivity::class.java, intent).setup().get())
    }

    @Test
    fun firedAlarmPostsAFullScreenNotificationForTheRingScreen() {
        val alarm = stored(Alarm(label = "Réveil"))
        AlarmScheduler.schedule(app, alarm)
        assertEquals(listOf(millis(Recurrence.next(alarm, LocalDateTime.now()))), triggers())

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        // Runs the main looper so the broadcast that fireAlarm sent reaches its receiver before
        // the notifications are read.
        ShadowLooper.idleMainLooper()
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The full-screen intent must open RingActivity with the alarm's id, the same extra that
        // ring() sets by hand.
        val opened = shadowOf(posted.fullScreenIntent).savedIntent
        assertEquals(RingActivity::class.java.name, opened.component!!.className)
        assertEquals(alarm.id, opened.getIntExtra(AlarmScheduler.EXTRA_ID, 0))
    }

    @Test
    fun stopCountsTheOccurrenceAndSchedulesTheNext() {
        val alarm = stored(Alarm(label = "Réveil"))
        ring(alarm).tap("Arrêter")
        val after = AlarmRepository.get(alarm.id)!!
        // Stopping moves the count from 0 to 1 and schedules the ring after now, computed from the
        // updated alarm.
        assertEquals(1, after.occurrencesFired)
        assertEquals(listOf(millis(Recurrence.next(after, LocalDateTime.now()))), triggers())
    }

    @Test
    fun stopAfterTheLastCountedOccurrenceSchedulesNothing() {
        // With maxOccurrences = 2 and one ring already counted, stopping brings the count to 2,
        // the last allowed, so no trigger may remain.
        val alarm = stored(Alarm(endMode = EndMode.AFTER_COUNT, maxOccurrences = 2, occurrencesFired = 1))
        ring(alarm).tap("Arrêter")
        assertEquals(2, AlarmRepository.get(alarm.id)!!.occurrencesFired)
        assertEquals(emptyList<Long>(), triggers())
    }

    @Test
    fun snoozeRingsAgainAfterItsMinutes() {
        val alarm = stored(Alarm(snoozeMinutes = 5))
        val before = System.currentTimeMillis()
        ring(alarm).tap("Répéter 5 min")
        val at = triggers().single()
        // 5 minutes is 300,000 ms; the extra 10 s covers the time spent building and tapping the
        // screen.
        assertTrue(at - before in 300_000L..310_000L)
    }
}
