/*
 * Home-screen clock: a TextClock shows the time, and this provider fills in today's date and the
 * nearest next ring among enabled alarms. A tap on the widget opens the app.
 */
package fr.zalriren.alarmes.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import fr.zalriren.alarmes.R
import fr.zalriren.alarmes.data.AlarmRepository
import fr.zalriren.alarmes.domain.Recurrence
import fr.zalriren.alarmes.ui.MainActivity
import java.time.LocalDate
import java.time.LocalDateTime

class ClockWidget : AppWidgetProvider() {

    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) {
        AlarmRepository.init(context)
        val now = LocalDateTime.now()
        val next = AlarmRepository.alarms.value
            .filter { it.enabled }
            .mapNotNull { a -> Recurrence.next(a, now)?.let { it to a } }
            .minByOrNull { it.first }
        val views = RemoteViews(context.packageName, R.layout.widget_clock).apply {
            setTextViewText(R.id.widget_date, LocalDate.now().format(Recurrence.DAY_LABEL))
            setTextViewText(
                R.id.widget_next_alarm,
                next?.let { (at, a) -> listOf(at.format(Recurrence.NEXT), a.label).filter { it.isNotBlank() }.joinToString(" · ") }
                    ?: "Aucune alarme",
            )
            setOnClickPendingIntent(
                R.id.widget_root,
                PendingIntent.getActivity(
                    context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE,
                ),
            )
        }
        manager.updateAppWidget(ids, views)
    }

    companion object {
        /** Met à jour tous les widgets posés, après un changement d'alarmes. */
        fun update(context: Context) {
            val manager = AppWidgetManager.getInstance(context) ?: return
            val ids = manager.getAppWidgetIds(ComponentName(context, ClockWidget::class.java))
            if (ids.isNotEmpty()) ClockWidget().onUpdate(context, manager, ids)
        }
    }
}
