/*
 * The sheet that edits one alarm above the list: label and message, the recurrence type with the
 * fields that type uses, the end of the series, sound, vibration and snooze, and a preview of the
 * next rings. Edits stay in a local copy until Save hands it to onSave; Delete is offered only for
 * an alarm that already exists. Times and dates are chosen in material3 picker dialogs, opened for
 * the TimeTarget or DateTarget being edited.
 */
package fr.zalriren.alarmes.ui

import android.content.Intent
import android.media.RingtoneManager
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import fr.zalriren.alarmes.data.Alarm
import fr.zalriren.alarmes.data.EndMode
import fr.zalriren.alarmes.data.RecurrenceType
import fr.zalriren.alarmes.domain.Recurrence
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneOffset

/*
 * File-private sealed targets; Multi carries a nullable previous LocalTime value.
 */
private sealed interface TimeTarget {
    data object Main : TimeTarget
    data object RangeStart : TimeTarget
    data object RangeEnd : TimeTarget
    data class Multi(val old: LocalTime?) : TimeTarget
}

/*
 * File-private enum with two values, START and END, naming a date target.
 */
private enum class DateTarget { START, END }

/** Feuille d'édition d'une alarme : nouvelle si `initial.id == 0`, sinon existante. */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun AlarmEditSheet(
    initial: Alarm,
    onSave: (Alarm) -> Unit,
    onDelete: (Alarm) -> Unit,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    var a by remember(initial) { mutableStateOf(initial) }
    var timeTarget by remember { mutableStateOf<TimeTarget?>(null) }
    var dateTarget by remember { mutableStateOf<DateTarget?>(null) }
    val time = Recurrence.TIME

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface) {
        Column {
            Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, contentDescription = "Fermer") }
                Text(
                    if (initial.id == 0) "Nouvelle alarme" else "Modifier l'alarme",
                    style = MaterialTheme.typography.titleLarge,
                    modifier = Modifier.weight(1f),
                )
                TextButton(onClick = { onSave(a) }) { Text("Enregistrer") }
            }
            Column(
                modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                OutlinedTextField(
                    a.label, { a = a.copy(label = it) },
                    label = { Text("Libellé") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    a.message, { a = a.copy(message = it) },
                    label = { Text("Message") }, modifier = Modifier.fillMaxWidth(),
                )

                Heading("Répétition")
                Choices(RecurrenceType.entries, a.type, { it.label }) { a = a.copy(type = it) }

                // The fields that the chosen type reads, as Alarm groups them.
                when (a.type) {
                    RecurrenceType.MULTI_DAILY -> FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        for (t in a.times) {
                            FilterChip(
                                selected = true,
                                onClick = { timeTarget = TimeTarget.Multi(t) },
                                label = { Text(t.format(time)) },
                                trailingIcon = if (a.times.size > 1) {
                                    {
                                        Icon(
                                            Icons.Default.Close, contentDescription = "Retirer",
                                            modifier = Modifier.clickable { a = a.copy(times = a.times - t) },
                                        )
                                    }
                                } else null,
                            )
                        }
                        TextButton(onClick = { timeTarget = TimeTarget.Multi(null) }) { Text("Ajouter une heure") }
                    }
                    RecurrenceType.INTERVAL_IN_RANGE -> {
                        PickButton("De", a.rangeStart.format(time)) { timeTarget = TimeTarget.RangeStart }
                        PickButton("À", a.rangeEnd.format(time)) { timeTarget = TimeTarget.RangeEnd }
                        NumberField("Toutes les (minutes)", a.intervalMinutes) { a = a.copy(intervalMinutes = it) }
                    }
                    else -> PickButton("Heure", a.time.format(time)) { timeTarget = TimeTarget.Main }
                }
                if (Recurrence.usesStartDate(a.type) || a.type == RecurrenceType.YEARLY) {
                    PickButton(
                        if (a.type == RecurrenceType.EVERY_N_DAYS || a.type == RecurrenceType.EVERY_N_WEEKS) "À partir du" else "Date",
                        a.startDate.format(Recurrence.DATE_LONG),
                    ) { dateTarget = DateTarget.START }
                }
                if (a.type == RecurrenceType.WEEKLY || a.type == RecurrenceType.EVERY_N_WEEKS) {
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        for (d in DayOfWeek.entries) {
                            FilterChip(
                                selected = d in a.days,
                                onClick = { a = a.copy(days = if (d in a.days) a.days - d else a.days + d) },
                                label = { Text(Recurrence.dayShort(d)) },
                            )
                        }
                    }
                }
                if (a.type == RecurrenceType.EVERY_N_DAYS || a.type == RecurrenceType.EVERY_N_WEEKS) {
                    NumberField("Intervalle", a.interval) { a = a.copy(interval = it) }
                }
                if (a.type == RecurrenceType.MONTHLY_DAY) {
                    NumberField("Jour du mois", a.dayOfMonth) { a = a.copy(dayOfMonth = it.coerceIn(1, 31)) }
                }
                if (a.type == RecurrenceType.MONTHLY_NTH_WEEKDAY) {
                    Choices(listOf(1, 2, 3, 4, 5, -1), a.nthWeek, { if (it < 0) "Dernier" else Recurrence.ordinal(it) }) {
                        a = a.copy(nthWeek = it)
                    }
                    Choices(DayOfWeek.entries, a.nthDay, Recurrence::dayFull) { a = a.copy(nthDay = it) }
                }

                if (a.type != RecurrenceType.ONCE) {
                    Heading("Fin")
                    val ends = mapOf(EndMode.NEVER to "Jamais", EndMode.ON_DATE to "À une date", EndMode.AFTER_COUNT to "Après N fois")
                    Choices(EndMode.entries, a.endMode, { ends.getValue(it) }) { a = a.copy(endMode = it) }
                    when (a.endMode) {
                        EndMode.ON_DATE -> PickButton("Jusqu'au", a.endDate.format(Recurrence.DATE_LONG)) { dateTarget = DateTarget.END }
                        EndMode.AFTER_COUNT -> NumberField("Nombre de sonneries", a.maxOccurrences) { a = a.copy(maxOccurrences = it) }
                        EndMode.NEVER -> {}
                    }
                }

                Heading("Sonnerie")
                PickButton("Son", a.ringtoneUri?.substringAfterLast('/') ?: "par défaut") {
                    val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                        .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM)
                    (context as MainActivity).pick(intent) { a = a.copy(ringtoneUri = it.toString()) }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Vibreur", modifier = Modifier.weight(1f))
                    Switch(checked = a.vibrate, onCheckedChange = { a = a.copy(vibrate = it) })
                }
                NumberField("Répéter après (minutes)", a.snoozeMinutes) { a = a.copy(snoozeMinutes = it) }

                Heading("Aperçu")
                Text(Recurrence.describe(a))
                val next = Recurrence.upcoming(a, LocalDateTime.now(), 3)
                Text(if (next.isEmpty()) "Aucune sonnerie à venir" else next.joinToString("\n") { it.format(Recurrence.NEXT) })

                if (initial.id != 0) {
                    OutlinedButton(onClick = { onDelete(initial) }, modifier = Modifier.fillMaxWidth()) { Text("Supprimer") }
                }
            }
        }
    }

    timeTarget?.let { target ->
        key(target) {
            val start = when (target) {
                TimeTarget.Main -> a.time
                TimeTarget.RangeStart -> a.rangeStart
                TimeTarget.RangeEnd -> a.rangeEnd
                is TimeTarget.Multi -> target.old ?: a.time
            }
            val state = rememberTimePickerState(start.hour, start.minute, is24Hour = true)
            AlertDialog(
                onDismissRequest = { timeTarget = null },
                confirmButton = {
                    TextButton(onClick = {
                        val t = LocalTime.of(state.hour, state.minute)
                        a = when (target) {
                            TimeTarget.Main -> a.copy(times = listOf(t))
                            TimeTarget.RangeStart -> a.copy(rangeStart = t)
                            TimeTarget.RangeEnd -> a.copy(rangeEnd = t)
                            is TimeTarget.Multi -> a.copy(times = a.times.filter { it != target.old } + t)
                        }
                        timeTarget = null
                    }) { Text("OK") }
                },
                dismissButton = { TextButton(onClick = { timeTarget = null }) { Text("Annuler") } },
                text = { TimePicker(state) },
            )
        }
    }

    dateTarget?.let { target ->
        key(target) {
            val current = if (target == DateTarget.START) a.startDate else a.endDate
            val state = rememberDatePickerState(current.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
            DatePickerDialog(
                onDismissRequest = { dateTarget = null },
                confirmButton = {
                    TextButton(onClick = {
                        state.selectedDateMillis?.let {
                            val d: LocalDate = Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate()
                            a = if (target == DateTarget.START) a.copy(startDate = d) else a.copy(endDate = d)
                        }
                        dateTarget = null
                    }) { Text("OK") }
                },
                dismissButton = { TextButton(onClick = { dateTarget = null }) { Text("Annuler") } },
            ) { DatePicker(state) }
        }
    }
}

@Composable
private fun Heading(text: String) {
    Text(text, style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.primary)
}

/** Une puce par valeur ; celle qui est choisie est cochée. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun <T> Choices(values: List<T>, selected: T, label: (T) -> String, onSelect: (T) -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        for (v in values) {
            FilterChip(selected = v == selected, onClick = { onSelect(v) }, label = { Text(label(v)) })
        }
    }
}

/** Bouton qui montre une valeur et ouvre son sélecteur. */
@Composable
private fun PickButton(label: String, value: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) { Text("$label : $value") }
}

/** Champ numérique ; seule une saisie qui se lit comme un entier est transmise. */
@Composable
private fun NumberField(label: String, value: Int, onChange: (Int) -> Unit) {
    var text by remember(value) { mutableStateOf(value.toString()) }
    OutlinedTextField(
        text,
        { typed -> text = typed.filter(Char::isDigit); text.toIntOrNull()?.let(onChange) },
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        modifier = Modifier.fillMaxWidth(),
    )
}
