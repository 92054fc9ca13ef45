/*
 * Creates, edits and deletes alarms through the edit sheet that MainActivity opens, tapping
 * controls by their visible text. Each test then checks that AlarmRepository, the trigger times in
 * Robolectric's AlarmManager and the screen agree.
 */
package fr.zalriren.alarmes

import fr.zalriren.alarmes.alarm.AlarmScheduler
import fr.zalriren.alarmes.data.Alarm
import fr.zalriren.alarmes.data.AlarmRepository
import fr.zalriren.alarmes.data.RecurrenceType
import fr.zalriren.alarmes.domain.Recurrence
import java.time.DayOfWeek
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The edit sheet: create, edit and delete through TempoRoot. */
@RunWith(RobolectricTestRunner::class)
class EditTest {
    private fun newWeekly(screen: Screen) {
        screen.tap("Nouvelle alarme")
        screen.tap(RecurrenceType.WEEKLY.label)
    }

    @Test
    fun newWeeklyAlarmIsStoredWithItsDaysAndScheduled() {
        val (_, screen) = freshStart()
        newWeekly(screen)
        // The expected set {MONDAY, WEDNESDAY} after this one tap means a new weekly alarm starts
        // with Monday already chosen.
        screen.tap(Recurrence.dayShort(DayOfWeek.WEDNESDAY))
        screen.tap("Enregistrer")
        val saved = AlarmRepository.alarms.value.single()
        assertEquals(RecurrenceType.WEEKLY, saved.type)
        assertEquals(setOf(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY), saved.days)
        assertEquals(listOf(millis(Recurrence.next(saved, LocalDateTime.now()))), triggers())
        assertTrue(screen.has(Recurrence.describe(saved)))
    }

    @Test
    fun weeklyWithoutDaysIsStoredButNotScheduled() {
        val (_, screen) = freshStart()
        newWeekly(screen)
        // Tapping the preselected Monday unticks it, leaving a weekly alarm with no day.
        screen.tap(Recurrence.dayShort(DayOfWeek.MONDAY))
        screen.tap("Enregistrer")
        assertEquals(emptySet<DayOfWeek>(), AlarmRepository.alarms.value.single().days)
        // With no day there is no next ring, so saving stores the alarm but sets no trigger.
        assertEquals(emptyList<Long>(), triggers())
    }

    @Test
    fun editingKeepsTheId() {
        val (_, screen) = freshStart(Alarm(label = "Avant"))
        val id = AlarmRepository.alarms.value.single().id
        screen.tap("Avant")
        screen.type("Libellé", "Après")
        screen.tap("Enregistrer")
        // A single pair with the old id shows the save replaced the alarm instead of adding a
        // copy.
        assertEquals(listOf(id to "Après"), AlarmRepository.alarms.value.map { it.id to it.label })
    }

    @Test
    fun deletingRemovesAndCancels() {
        val (activity, screen) = freshStart(Alarm(label = "Sport"))
        // Scheduled here so that a trigger exists for the delete to cancel.
        AlarmScheduler.schedule(activity, AlarmRepository.alarms.value.single())
        screen.tap("Sport")
        screen.tap("Supprimer")
        assertEquals(emptyList<Alarm>(), AlarmRepository.alarms.value)
        assertEquals(emptyList<Long>(), triggers())
        assertTrue(screen.has("Aucune alarme"))
    }
}
