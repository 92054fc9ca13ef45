/*
 * Drives MainActivity through the Screen helper. Each test starts from freshStart, which empties
 * AlarmRepository, stores the given alarms and builds the activity. It then finds texts in the
 * Compose semantics tree and taps nodes by their text. Scheduling is read back with triggers(),
 * the trigger times held by Robolectric's shadow AlarmManager, so the tests require them to follow
 * what the repository holds. Export and import open a document picker that Robolectric only
 * records, so answer() completes it by hand.
 */
package fr.zalriren.alarmes

import android.app.Activity
import android.content.Intent
import android.net.Uri
import fr.zalriren.alarmes.data.Alarm
import fr.zalriren.alarmes.data.AlarmRepository
import fr.zalriren.alarmes.data.ThemePrefs
import fr.zalriren.alarmes.domain.Recurrence
import fr.zalriren.alarmes.ui.MainActivity
import java.io.File
import java.time.LocalDateTime
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen: list, switch, theme, export and import. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val wakeUp = Alarm(label = "Réveil")

    /** Answers the picker that [activity] opened with [file]. */
    private fun answer(activity: MainActivity, file: File) {
        // Takes the request that the last tap started; if the tap started none, reading its intent
        // on the next line fails.
        val asked = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun startShowsTitleAndEmptyState() {
        val (_, screen) = freshStart()
        assertTrue(screen.texts().toString(), screen.has("Tempo") && screen.has("Aucune alarme") && screen.has("Nouvelle alarme"))
    }

    @Test
    fun listShowsAlarmAndSwitchCancelsThenReschedules() {
        val (_, screen) = freshStart(wakeUp)
        val stored = AlarmRepository.alarms.value.single()
        val next = Recurrence.next(stored, LocalDateTime.now())
        // next!! fails the test if the stored alarm has no next ring; each listed text must appear
        // somewhere on screen, since has() matches substrings.
        for (text in listOf(Recurrence.headline(stored), "Réveil", Recurrence.describe(stored), next!!.format(Recurrence.NEXT))) {
            assertTrue(text, screen.has(text))
        }
        screen.toggle()
        assertEquals(false, AlarmRepository.get(stored.id)!!.enabled)
        // Switching off must cancel the AlarmManager alarm, not just store enabled = false.
        assertEquals(emptyList<Long>(), triggers())
        assertTrue(!screen.has("Prochaine"))
        screen.toggle()
        assertEquals(listOf(millis(next)), triggers())
    }

    @Test
    fun themeToggleIsSaved() {
        val (_, screen) = freshStart()
        // A theme never chosen reads as null, which == true counts as light, so the tap must then
        // store true.
        val before = ThemePrefs.dark.value == true
        screen.tap("Thème")
        assertEquals(!before, ThemePrefs.dark.value)
    }

    @Test
    fun exportThenImportAddsOnlyTheMissingAlarm() {
        val (activity, screen) = freshStart(wakeUp)
        val file = File.createTempFile("tempo", ".json")
        screen.tap("Exporter")
        answer(activity, file)
        assertTrue(screen.texts().toString(), screen.has("1 alarme(s) exportée(s)"))

        val backup = JSONObject(file.readText())
        assertEquals("tempo-alarmes", backup.getString("format"))
        // Appends a second alarm to the exported array, so the import meets one alarm already
        // stored and one new one; only the new one may be added.
        backup.getJSONArray("alarms").put(Alarm(id = 7, label = "Sport").toJson())
        file.writeText(backup.toString())
        screen.tap("Importer")
        answer(activity, file)
        assertTrue(screen.has("1 alarme(s) ajoutée(s)"))
        assertEquals(listOf("Réveil", "Sport"), AlarmRepository.alarms.value.map { it.label })
        assertEquals(1, triggers().size)
    }

    @Test
    fun importOfAnotherFormatShowsTheError() {
        val (activity, screen) = freshStart()
        val file = File.createTempFile("autre", ".json").apply { writeText("""{"format":"autre","alarms":[]}""") }
        screen.tap("Importer")
        answer(activity, file)
        assertTrue(screen.texts().toString(), screen.has("Ce fichier n'est pas une sauvegarde Tempo"))
    }
}
