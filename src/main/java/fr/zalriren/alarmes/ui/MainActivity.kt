/*
 * Shows the alarm list and, while an alarm is being edited, an edit sheet above it. The list reads
 * alarms from the repository. Toggling, saving or deleting an alarm updates the repository and
 * either schedules or cancels the alarm, so the stored alarms and the scheduled ones stay in step.
 */
package fr.zalriren.alarmes.ui

import androidx.compose.runtime.Composable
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
        onToggleDark = { ThemePrefs.dark = !dark },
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
