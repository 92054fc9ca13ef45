/*
 * Shows the alarm list and, while an alarm is being edited, an edit sheet above it. The list reads
 * alarms from the repository. Toggling, saving or deleting an alarm updates the repository and
 * either schedules or cancels the alarm, so the stored alarms and the scheduled ones stay in step.
 */
package fr.zalriren.alarmes.ui

import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import fr.zalriren.alarmes.alarm.AlarmScheduler
import fr.zalriren.alarmes.data.Alarm
import fr.zalriren.alarmes.data.AlarmRepository
import fr.zalriren.alarmes.data.ThemePrefs
import fr.zalriren.alarmes.ui.theme.TempoTheme
import fr.zalriren.alarmes.ui.theme.isTempoDark
import fr.zalriren.alarmes.widget.ClockWidget
import kotlinx.coroutines.delay

/** Routeur composable : liste des alarmes + feuille d'édition. */
@Composable
fun TempoRoot(tick: Int, dark: Boolean) {
    val context = LocalContext.current
    // Recomposes whenever the repository's state flow emits a new list.
    val alarms by AlarmRepository.alarms.collectAsState()
    // Null hides the sheet; a fresh Alarm() opens it for a new alarm.
    var editing by remember { mutableStateOf<Alarm?>(null) }

    // Enabling resets occurrencesFired to 0 before scheduling; disabling keeps the count and
    // cancels every schedule for that id.
    AlarmListScreen(
        alarms = alarms,
        tick = tick,
        dark = dark,
        onToggleDark = { ThemePrefs.setDark(!dark) },
        onNew = { editing = Alarm() },
        onEdit = { editing = it },
        onToggle = { a, on ->
            val updated = a.copy(enabled = on, occurrencesFired = if (on) 0 else a.occurrencesFired)
            AlarmRepository.upsert(updated)
            if (on) AlarmScheduler.schedule(context, updated) else AlarmScheduler.cancelAll(context, updated.id)
        },
    )

    // Save schedules the alarm that upsert returns, not the edited copy; delete cancels schedules
    // before removing the record.
    editing?.let { current ->
        AlarmEditSheet(
            initial = current,
            onSave = { saved ->
                val persisted = AlarmRepository.upsert(saved)
                AlarmScheduler.schedule(context, persisted)
                editing = null
            },
            onDelete = { victim ->
                AlarmScheduler.cancelAll(context, victim.id)
                AlarmRepository.delete(victim.id)
                editing = null
            },
            onDismiss = { editing = null },
        )
    }
}

/**
 * Écran principal : la liste des alarmes dans le thème choisi, avec un `tick` qui avance à chaque
 * minute pour rafraîchir les prochaines sonneries.
 */
class MainActivity : ComponentActivity() {

    private var picked: ((Uri) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AlarmRepository.init(this)
        ThemePrefs.init(this)
        setContent {
            val dark = isTempoDark()
            var tick by remember { mutableStateOf(0) }
            LaunchedEffect(Unit) {
                while (true) {
                    delay(60_000 - System.currentTimeMillis() % 60_000)
                    tick++
                }
            }
            // The widget follows every change of the list: save, delete, toggle and import.
            val alarms by AlarmRepository.alarms.collectAsState()
            LaunchedEffect(alarms) { ClockWidget.update(this@MainActivity) }
            TempoTheme(dark) { TempoRoot(tick, dark) }
        }
    }

    /** Ouvre un sélecteur système (document, sonnerie) ; [then] reçoit l'URI choisie. */
    fun pick(intent: Intent, then: (Uri) -> Unit) {
        picked = then
        startActivityForResult(intent, PICK)
    }

    @Deprecated("Activity result API")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PICK) return
        val then = picked.also { picked = null }
        val uri = data?.data ?: data?.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri::class.java)
        if (resultCode == RESULT_OK && uri != null) then?.invoke(uri)
    }

    private companion object {
        const val PICK = 1
    }
}
