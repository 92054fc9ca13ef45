/*
 * Checks ClockWidget's next-alarm line through Robolectric's shadow AppWidgetManager.
 * nextAlarmText creates one widget of layout widget_clock, calls ClockWidget.update and reads the
 * widget_next_alarm TextView. That view must show the next ring formatted with Recurrence.NEXT, a
 * middle dot and the label, or "Aucune alarme".
 */
package fr.zalriren.alarmes

import android.appwidget.AppWidgetManager
import android.widget.TextView
import fr.zalriren.alarmes.data.Alarm
import fr.zalriren.alarmes.data.AlarmRepository
import fr.zalriren.alarmes.domain.Recurrence
import fr.zalriren.alarmes.widget.ClockWidget
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home-screen widget shows the next ring, or that there is none. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private fun nextAlarmText(): String {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidgets(ClockWidget::class.java, R.layout.widget_clock, 1).single()
        ClockWidget.update(app)
        return widgets.getViewFor(id).findViewById<TextView>(R.id.widget_next_alarm)!!.text.toString()
    }

    @Test
    fun showsTheNextRingOfTheEnabledAlarm() {
        // The disabled alarm is stored second; first() assumes the repository keeps that order,
        // and the disabled one must not be the one shown.
        freshStart(Alarm(label = "Réveil"), Alarm(label = "Off", enabled = false))
        val next = Recurrence.next(AlarmRepository.alarms.value.first(), LocalDateTime.now())!!
        assertEquals("${next.format(Recurrence.NEXT)} · Réveil", nextAlarmText())
    }

    @Test
    fun saysWhenNoAlarmIsEnabled() {
        freshStart(Alarm(enabled = false))
        assertEquals("Aucune alarme", nextAlarmText())
    }
}
