/*
 * Works out when an alarm rings and builds its French labels, using no Android code. `matches`
 * decides whether a calendar date fits the alarm's pattern, and `timesFor` supplies that day's
 * ordered times. `next` combines the two by walking forward one day at a time from a reference
 * moment, checking end conditions and a finite horizon. `upcoming` chains calls to `next`, and
 * `describe` and `headline` format a series with the shared formatters declared at the end.
 */
package fr.zalriren.alarmes.domain

import fr.zalriren.alarmes.data.Alarm
import fr.zalriren.alarmes.data.EndMode
import fr.zalriren.alarmes.data.RecurrenceType
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.util.Locale

/**
 * Moteur de récurrence — tout le calcul "quand cette alarme sonne-t-elle ?" vit ici,
 * pur et sans dépendance Android.
 */
object Recurrence {

    // Borne large mais finie : au-delà, c'est un cas pathologique à abandonner proprement.
    private const val HORIZON_DAYS = 3294L // 9 ans

    /** Types dont la série part de la date de début de l'alarme. */
    fun usesStartDate(type: RecurrenceType): Boolean =
        type == RecurrenceType.ONCE || type == RecurrenceType.EVERY_N_DAYS ||
            type == RecurrenceType.EVERY_N_WEEKS

    /**
     * Times come out ascending, which lets `next` return the first one later than its bound. For
     * an interval range, 08:00–09:00 every 20 minutes becomes minutes 480..540 step 20, giving
     * 08:00, 08:20, 08:40 and 09:00, so the end is included when it falls on a step.
     */
    fun timesFor(a: Alarm): List<LocalTime> = when (a.type) {
        RecurrenceType.MULTI_DAILY -> a.times.distinct().sorted()
        RecurrenceType.INTERVAL_IN_RANGE -> {
            // The floor of 5 also keeps the step positive, which Kotlin's `step` requires.
            val step = a.intervalMinutes.coerceAtLeast(5)
            val start = a.rangeStart.toSecondOfDay() / 60
            val end = a.rangeEnd.toSecondOfDay() / 60
            // A range that crosses midnight yields no times, so `next` returns null for it.
            if (end < start) emptyList()
            else (start..end step step).map { LocalTime.of(it / 60, it % 60) }
        }
        else -> listOf(a.time)
    }

    /** Lundi de la semaine ISO d'une date (pour compter les semaines écoulées). */
    private fun monday(d: LocalDate): LocalDate = d.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))

    /** La date `d` est-elle un jour viable pour cette alarme ? */
    fun matches(a: Alarm, d: LocalDate): Boolean = when (a.type) {
        // Ces types se déclenchent chaque jour.
        RecurrenceType.MULTI_DAILY, RecurrenceType.INTERVAL_IN_RANGE, RecurrenceType.DAILY -> true
        RecurrenceType.ONCE -> d == a.startDate
        RecurrenceType.WEEKDAYS -> d.dayOfWeek !in setOf(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY)
        RecurrenceType.WEEKENDS -> d.dayOfWeek in setOf(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY)
        RecurrenceType.WEEKLY -> d.dayOfWeek in a.days
        RecurrenceType.EVERY_N_DAYS -> {
            // A start date on the 1st with interval 3 gives the 1st, 4th, 7th and so on. Dates
            // before the start give a negative difference and never match, and an interval of 0 or
            // less acts as 1.
            val diff = ChronoUnit.DAYS.between(a.startDate, d)
            diff >= 0 && diff % a.interval.coerceAtLeast(1) == 0L
        }
        RecurrenceType.EVERY_N_WEEKS -> {
            // Weeks are counted between the Mondays of each week, so the cycle follows calendar
            // weeks. The start's own week is week 0, and chosen days in that week that fall before
            // the start are excluded.
            if (d.dayOfWeek !in a.days || d.isBefore(a.startDate)) false
            else {
                val wk = ChronoUnit.WEEKS.between(monday(a.startDate), monday(d))
                wk >= 0 && wk % a.interval.coerceAtLeast(1) == 0L
            }
        }
        // A day of 31 fires on the 30th in 30-day months and on the 28th or 29th in February.
        RecurrenceType.MONTHLY_DAY -> d.dayOfMonth == a.dayOfMonth.coerceIn(1, d.lengthOfMonth())
        // The day's rank among that weekday in the month is (dayOfMonth - 1) / 7 + 1, so the 15th
        // is the 3rd. A negative `nthWeek` means the last one: the weekday matches when a week
        // later falls in the next month.
        RecurrenceType.MONTHLY_NTH_WEEKDAY ->
            d.dayOfWeek == a.nthDay &&
                if (a.nthWeek < 0) d.plusWeeks(1).month != d.month // dernier du mois
                else ((d.dayOfMonth - 1) / 7 + 1) == a.nthWeek
        RecurrenceType.MONTHLY_LAST_DAY -> d.dayOfMonth == d.lengthOfMonth()
        // A series starting on 29 February fires on the 28th in non-leap years.
        RecurrenceType.YEARLY ->
            d.month == a.startDate.month && d.dayOfMonth == a.startDate.dayOfMonth.coerceAtMost(d.lengthOfMonth())
    }

    /**
     * Prochaine date-heure R(t) strictement postérieure à [after].
     * Ne tient compte que de la récurrence et des fins — JAMAIS de l'activation.
     * Renvoie null si une borne de fin est atteinte.
     */
    fun next(a: Alarm, after: LocalDateTime): LocalDateTime? {
        // A one-time alarm ignores end modes and the fired counter and has at most one candidate.
        if (a.type == RecurrenceType.ONCE) {
            val candidate = LocalDateTime.of(a.startDate, a.time)
            return if (candidate.isAfter(after)) candidate else null
        }
        // The count limit is checked before searching, so the simulated increments in `upcoming`
        // also end the series.
        if (a.endMode == EndMode.AFTER_COUNT && a.occurrencesFired >= a.maxOccurrences) return null
        // Hebdo / semaines ciblées sans aucun jour : rien à programmer.
        if ((a.type == RecurrenceType.WEEKLY || a.type == RecurrenceType.EVERY_N_WEEKS) &&
            a.days.isEmpty()
        ) return null
        val times = timesFor(a)
        if (times.isEmpty()) return null

        var d = after.toLocalDate()
        // Only start-date types jump ahead to their start; the others search from the reference
        // date.
        if (usesStartDate(a.type) && a.startDate.isAfter(d)) d = a.startDate

        // The horizon counts from the first searched day. A pattern that never matches, such as an
        // `nthWeek` above 5, ends with null after about nine years instead of looping forever.
        val limit = d.plusDays(HORIZON_DAYS)
        while (!d.isAfter(limit)) {
            // The end date is inclusive: occurrences on that day still count.
            if (a.endMode == EndMode.ON_DATE && d.isAfter(a.endDate)) return null
            if (matches(a, d)) {
                // On the first searched day, times not after `after` are skipped; on later days
                // the earliest time wins.
                for (t in times) {
                    val candidate = LocalDateTime.of(d, t)
                    if (candidate.isAfter(after)) return candidate
                }
            }
            d = d.plusDays(1)
        }
        return null
    }

    /** Les [count] prochaines occurrences strictement après [from]. */
    fun upcoming(a: Alarm, from: LocalDateTime, count: Int): List<LocalDateTime> {
        val out = ArrayList<LocalDateTime>()
        var cursor = a
        var after = from
        // Each result becomes the next strict lower bound, so no value repeats. A count of 0 or
        // less returns an empty list.
        while (out.size < count) {
            val n = next(cursor, after) ?: break
            out += n
            after = n
            // simulation : on avance le compteur sans que l'alarme soit réellement sonnée
            cursor = cursor.copy(occurrencesFired = cursor.occurrencesFired + 1)
        }
        return out
    }

    // ---- Libellés ---------------------------------------------------------------

    private val FR = Locale.FRENCH

    fun dayShort(d: DayOfWeek): String = d.getDisplayName(TextStyle.SHORT, FR)
    fun dayFull(d: DayOfWeek): String = d.getDisplayName(TextStyle.FULL, FR)

    fun ordinal(n: Int): String = when (n) {
        1 -> "1er"
        else -> "${n}e"
    }

    /**
     * 45 gives "45 min", 120 gives "2 h" and 90 gives "1 h 30".
     */
    fun fmtMinutes(m: Int): String = when {
        m < 60 -> "$m min"
        m % 60 == 0 -> "${m / 60} h"
        else -> "${m / 60} h ${"%02d".format(m % 60)}"
    }

    /**
     * Days are listed Monday through Sunday, whatever order the set holds.
     */
    private fun daysText(days: Set<DayOfWeek>): String =
        DayOfWeek.values().filter { it in days }.joinToString(", ") { dayShort(it) }

    private fun dayMonth(d: LocalDate): String =
        "${if (d.dayOfMonth == 1) "1er" else d.dayOfMonth} ${d.month.getDisplayName(TextStyle.FULL, FR)}"

    /** Résumé lisible de la série. */
    fun describe(a: Alarm): String {
        val recurrence = when (a.type) {
            RecurrenceType.MULTI_DAILY -> "Tous les jours, ${timesFor(a).size} fois"
            RecurrenceType.INTERVAL_IN_RANGE -> {
                // Only exactly 60 gets the hourly wording; 120 reads "Toutes les 2 h".
                val every = if (a.intervalMinutes == 60) "Toutes les heures" else "Toutes les ${fmtMinutes(a.intervalMinutes)}"
                "$every, de ${a.rangeStart.format(TIME)} à ${a.rangeEnd.format(TIME)}"
            }
            RecurrenceType.ONCE -> "Le ${a.startDate.format(DATE_LONG)}"
            RecurrenceType.DAILY -> "Tous les jours"
            RecurrenceType.WEEKDAYS -> "Du lundi au vendredi"
            RecurrenceType.WEEKENDS -> "Samedi et dimanche"
            RecurrenceType.WEEKLY ->
                if (a.days.size == 7) "Tous les jours" else "Chaque semaine : ${daysText(a.days)}"
            RecurrenceType.EVERY_N_DAYS ->
                if (a.interval <= 1) "Tous les jours"
                else "Tous les ${a.interval} jours, dès le ${a.startDate.format(DATE_SHORT)}"
            RecurrenceType.EVERY_N_WEEKS ->
                "${if (a.interval <= 1) "Chaque semaine" else "Toutes les ${a.interval} semaines"} : ${daysText(a.days)}"
            RecurrenceType.MONTHLY_DAY ->
                "Le ${if (a.dayOfMonth == 1) "1er" else a.dayOfMonth} de chaque mois"
            RecurrenceType.MONTHLY_NTH_WEEKDAY ->
                "Le ${if (a.nthWeek < 0) "dernier" else ordinal(a.nthWeek)} ${dayFull(a.nthDay)} du mois"
            RecurrenceType.MONTHLY_LAST_DAY -> "Le dernier jour du mois"
            RecurrenceType.YEARLY -> "Chaque année le ${dayMonth(a.startDate)}"
        }
        // One-time alarms never get an end suffix, and other end modes add nothing.
        val end = if (a.type == RecurrenceType.ONCE) "" else when (a.endMode) {
            EndMode.ON_DATE -> " · jusqu'au ${a.endDate.format(DATE_SHORT)}"
            EndMode.AFTER_COUNT -> " · ${a.maxOccurrences} fois"
            else -> ""
        }
        return recurrence + end
    }

    /** Heure principale d'affichage selon le type. */
    fun headline(a: Alarm): String {
        return when (a.type) {
            // Uses the same deduplicated, sorted list as scheduling, so the label matches the
            // actual ring times.
            RecurrenceType.MULTI_DAILY -> timesFor(a).joinToString(" · ") { it.format(TIME) }
            RecurrenceType.INTERVAL_IN_RANGE -> "${a.rangeStart.format(TIME)} – ${a.rangeEnd.format(TIME)}"
            else -> a.time.format(TIME)
        }
    }

    /**
     * `TIME` uses no locale because its pattern contains only digits; the other formatters print
     * French day and month names.
     */
    val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    val DATE_SHORT: DateTimeFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy", FR)
    val DATE_LONG: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE d MMM yyyy", FR)
    val NEXT: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE d MMM 'à' HH:mm", FR)
    val DAY_LABEL: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE d MMM", FR)
}
