/*
 * Holds one alarm's settings, grouped by recurrence type, and converts them to and from a
 * JSONObject. toJson writes every field, and fromJson reads them back, falling back to a default
 * for each field that is missing or unreadable. Dates, times and enum values travel as strings, so
 * a record written by toJson parses back to equal values, apart from the relative dates.
 */
package fr.zalriren.alarmes.data

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import org.json.JSONArray
import org.json.JSONObject

/**
 * Modèle d'une alarme, sérialisable en JSON.
 */
data class Alarm(
    val id: Int = 0,
    val label: String = "",
    val message: String = "",
    val enabled: Boolean = true,
    val type: RecurrenceType = RecurrenceType.DAILY,

    // --- Une ou plusieurs heures du jour ---
    val times: List<LocalTime> = listOf(LocalTime.of(7, 0)),

    // --- WEEKLY ---
    val days: Set<DayOfWeek> = setOf(DayOfWeek.MONDAY),

    // --- EVERY_N_DAYS ---
    val interval: Int = 2, // tous les N jours
    val startDate: LocalDate = LocalDate.now(),

    // --- MONTHLY : jour fixe ---
    val dayOfMonth: Int = 1,

    // --- MONTHLY : nième jour de la semaine (ex. 3ème vendredi) ---
    val nthWeek: Int = 1,
    val nthDay: DayOfWeek = DayOfWeek.MONDAY,

    // --- EVERY_N_MINUTES ---
    val rangeStart: LocalTime = LocalTime.of(8, 0),
    val rangeEnd: LocalTime = LocalTime.of(20, 0),
    val intervalMinutes: Int = 120,

    // --- Fin de récurrence ---
    val endMode: EndMode = EndMode.NEVER,
    val endDate: LocalDate = LocalDate.now().plusMonths(1),
    val maxOccurrences: Int = 10,
    val occurrencesFired: Int = 0,

    // --- Son & vibreur propres à l'alarme -----
    val ringtoneUri: String? = null,
    val vibrate: Boolean = false,

    // --- Snooze personnalisé ------------------------------------------------------
    val snoozeMinutes: Int = 10
) {
    /** Première heure, pour l'affichage et l'identification. */
    val time: LocalTime get() = times.firstOrNull() ?: LocalTime.of(7, 0)

    /**
     * Builds a fresh object on every call, so callers can change it without touching the alarm.
     */
    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id)
        put("label", label)
        put("message", message)
        put("enabled", enabled)
        put("type", type.name)
        // LocalTime.toString gives ISO text such as "07:30", which LocalTime.parse in fromJson
        // accepts again.
        put("times", JSONArray(times.map { it.toString() }))
        // Days are stored by enum name so that DayOfWeek.valueOf can rebuild them.
        put("days", JSONArray(days.map { it.name }))
        put("interval", interval)
        put("startDate", startDate.toString())
        put("dayOfMonth", dayOfMonth)
        put("nthWeek", nthWeek)
        put("nthDay", nthDay.name)
        put("rangeStart", rangeStart.toString())
        put("rangeEnd", rangeEnd.toString())
        put("intervalMinutes", intervalMinutes)
        put("endMode", endMode.name)
        put("endDate", endDate.toString())
        put("maxOccurrences", maxOccurrences)
        put("occurrencesFired", occurrencesFired)
        // A null ringtone is written as JSONObject.NULL, so the key stays present and fromJson can
        // tell it apart through isNull.
        put("ringtoneUri", ringtoneUri ?: JSONObject.NULL)
        put("vibrate", vibrate)
        put("snoozeMinutes", snoozeMinutes)
    }

    companion object {
        /**
         * Any single bad field falls back to its default instead of failing the whole alarm.
         */
        fun fromJson(o: JSONObject): Alarm {
            // getString throws when the key is missing, and parse throws on bad text. runCatching
            // turns both cases into the default, which is evaluated when fromJson runs.
            fun date(key: String, def: LocalDate) =
                runCatching { LocalDate.parse(o.getString(key)) }.getOrDefault(def)
            fun time(key: String, def: LocalTime) =
                runCatching { LocalTime.parse(o.getString(key)) }.getOrDefault(def)

            // Unparseable entries are dropped one by one. For example, ["07:30","x"] gives
            // [07:30]. If the array is absent or no entry survives, the list becomes a single
            // 07:00.
            val parsedTimes = o.optJSONArray("times")?.let { arr ->
                (0 until arr.length()).mapNotNull {
                    runCatching { LocalTime.parse(arr.getString(it)) }.getOrNull()
                }
            }.takeUnless { it.isNullOrEmpty() }
                ?: listOf(LocalTime.of(7, 0))

            // Numbers and booleans use optInt and optBoolean, which return the given default when
            // the key is absent or cannot be converted. Enum fields go through valueOf inside
            // runCatching, so an unknown name falls back to the listed constant.
            return Alarm(
                id = o.optInt("id", 0),
                label = o.optString("label", ""),
                message = o.optString("message", ""),
                enabled = o.optBoolean("enabled", true),
                type = runCatching { RecurrenceType.valueOf(o.getString("type")) }
                    .getOrDefault(RecurrenceType.DAILY),
                times = parsedTimes,
                days = o.optJSONArray("days")?.let { arr ->
                    (0 until arr.length()).mapNotNull {
                        // Unknown day names are skipped. An empty or all-invalid array yields an
                        // empty set, and only a missing "days" key gives Monday.
                        runCatching { DayOfWeek.valueOf(arr.getString(it)) }.getOrNull()
                    }.toSet()
                } ?: setOf(DayOfWeek.MONDAY),
                interval = o.optInt("interval", 2),
                startDate = date("startDate", LocalDate.now()),
                dayOfMonth = o.optInt("dayOfMonth", 1),
                nthWeek = o.optInt("nthWeek", 1),
                nthDay = runCatching { DayOfWeek.valueOf(o.getString("nthDay")) }
                    .getOrDefault(DayOfWeek.MONDAY),
                rangeStart = time("rangeStart", LocalTime.of(8, 0)),
                rangeEnd = time("rangeEnd", LocalTime.of(20, 0)),
                intervalMinutes = o.optInt("intervalMinutes", 120),
                endMode = runCatching { EndMode.valueOf(o.getString("endMode")) }
                    .getOrDefault(EndMode.NEVER),
                endDate = date("endDate", LocalDate.now().plusMonths(1)),
                maxOccurrences = o.optInt("maxOccurrences", 10),
                occurrencesFired = o.optInt("occurrencesFired", 0),
                ringtoneUri = if (o.isNull("ringtoneUri")) null else o.optString("ringtoneUri"),
                vibrate = o.optBoolean("vibrate", false),
                snoozeMinutes = o.optInt("snoozeMinutes", 10)
            )
        }
    }
}
