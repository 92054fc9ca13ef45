/*
 * Shows the screen for a ringing alarm: a clock that updates every second, the alarm's label, and
 * two equal-width buttons that pass snooze and stop back to the caller through its callbacks. The
 * only state held here is the displayed time. Colors come from the private constants at the end of
 * the file rather than the theme's color scheme, though text styles still come from the theme. A
 * null alarm still renders, using a fallback label and snooze length.
 */
package fr.zalriren.alarmes.ui

import android.app.NotificationManager
import android.media.AudioAttributes
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.zalriren.alarmes.alarm.AlarmScheduler
import fr.zalriren.alarmes.data.Alarm
import fr.zalriren.alarmes.data.AlarmRepository
import fr.zalriren.alarmes.data.ThemePrefs
import fr.zalriren.alarmes.domain.Recurrence
import fr.zalriren.alarmes.ui.theme.TempoTheme
import fr.zalriren.alarmes.ui.theme.roundTime
import fr.zalriren.alarmes.widget.ClockWidget
import kotlinx.coroutines.delay
import java.time.LocalTime

/**
 * Écran plein écran lors du déclenchement d'une alarme : heure courante, libellé et boutons
 * Répéter ([Alarm.snoozeMinutes] minutes) et Arrêter.
 */
@Composable
fun RingScreen(alarm: Alarm?, onStop: () -> Unit, onSnooze: () -> Unit) {
    // Held as remembered state so each assignment from the effect below recomposes the clock text;
    // it starts at the current time so the first frame already shows an hour.
    var now by remember { mutableStateOf(LocalTime.now()) }
    // Rafraîchit l'heure affichée chaque seconde
    LaunchedEffect(Unit) {
        // Keyed on Unit, the effect starts once when the screen enters composition and is
        // cancelled when it leaves; delay is the suspension point where that cancellation takes
        // effect, so the endless loop stops with the screen.
        while (true) {
            now = LocalTime.now()
            // The ticks are counted from whenever the effect started, not from second boundaries,
            // so a change on the clock can show up to about one second late.
            delay(1_000)
        }
    }

    // One shape instance is shared by both buttons so they always match.
    val buttonShape = RoundedCornerShape(28.dp)
    Surface(modifier = Modifier.fillMaxSize(), color = RingBackground, contentColor = RingText) {
        // SpaceBetween puts the clock at the top, the label in the middle and the buttons at the
        // bottom, while systemBarsPadding keeps all of them clear of the status and navigation
        // bars.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .padding(horizontal = 28.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Spacer(Modifier.height(40.dp))
                Text(
                    text = now.format(Recurrence.TIME),
                    color = RingText,
                    style = MaterialTheme.typography.displayLarge.copy(fontSize = 96.sp).roundTime(),
                )
            }
            // A null alarm, a null label or a blank label such as "  " all show "Alarme".
            Text(
                text = alarm?.label?.takeIf { it.isNotBlank() } ?: "Alarme",
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
                color = RingText,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineMedium,
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Both buttons take weight 1f, so they split the row's width equally after the 12
                // dp gap.
                Button(
                    onClick = onSnooze,
                    modifier = Modifier.weight(1f).height(72.dp),
                    shape = buttonShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Coral,
                        contentColor = OnCoral,
                    ),
                ) {
                    // The fallback 10 applies only when alarm is null; snoozeMinutes 5 reads
                    // "Répéter 5 min". This is display text only, and the snooze itself happens in
                    // onSnooze.
                    Text(
                        text = "Répéter ${alarm?.snoozeMinutes ?: 10} min",
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                Button(
                    onClick = onStop,
                    modifier = Modifier.weight(1f).height(72.dp),
                    shape = buttonShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = StopContainer,
                        contentColor = OnStopContainer,
                    ),
                ) {
                    Text(
                        text = "Arrêter",
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
            }
        }
    }
}

private val RingBackground = Color(0xFF002115)
private val RingText = Color(0xFFB4F1D3)
/**
 * The stop button swaps the background and text colors, giving it the light fill and dark text.
 */
private val StopContainer = Color(0xFFB4F1D3)
private val OnStopContainer = Color(0xFF002115)
/**
 * The snooze button uses a coral fill with white text to set it apart from the stop button.
 */
private val Coral = Color(0xFFA8412E)
private val OnCoral = Color(0xFFFFFFFF)

/**
 * Sonnerie d'une alarme, par-dessus l'écran verrouillé : joue sa sonnerie en boucle, vibre si
 * demandé et montre [RingScreen].
 */
class RingActivity : ComponentActivity() {

    private var ringtone: Ringtone? = null
    private var vibrator: Vibrator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AlarmRepository.init(this)
        ThemePrefs.init(this)
        val alarm = AlarmRepository.get(intent.getIntExtra(AlarmScheduler.EXTRA_ID, 0))
        ring(alarm)
        setContent {
            TempoTheme { RingScreen(alarm, onStop = { stop(alarm) }, onSnooze = { snooze(alarm) }) }
        }
    }

    private fun ring(alarm: Alarm?) {
        // No ringtone of its own means the default alarm sound.
        val uri = alarm?.ringtoneUri?.let(Uri::parse) ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        ringtone = RingtoneManager.getRingtone(this, uri)?.apply {
            audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build()
            isLooping = true
            play()
        }
        if (alarm?.vibrate == true) {
            vibrator = getSystemService(Vibrator::class.java)?.apply {
                vibrate(VibrationEffect.createWaveform(longArrayOf(0, 800, 600), 0))
            }
        }
    }

    private fun silence() {
        ringtone?.stop()
        vibrator?.cancel()
        ringtone = null
        vibrator = null
    }

    /** Compte l'occurrence et programme la suivante, s'il y en a une. */
    private fun stop(alarm: Alarm?) {
        silence()
        if (alarm != null) {
            getSystemService(NotificationManager::class.java)!!.cancel(alarm.id)
            val current = AlarmRepository.get(alarm.id) ?: alarm
            val counted = AlarmRepository.upsert(current.copy(occurrencesFired = current.occurrencesFired + 1))
            AlarmScheduler.schedule(this, counted)
            ClockWidget.update(this)
        }
        finish()
    }

    private fun snooze(alarm: Alarm?) {
        silence()
        if (alarm != null) {
            getSystemService(NotificationManager::class.java)!!.cancel(alarm.id)
            AlarmScheduler.snooze(this, alarm)
        }
        finish()
    }

    override fun onDestroy() {
        silence()
        super.onDestroy()
    }
}
