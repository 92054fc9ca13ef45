/*
 * Keeps the alarm list in memory as a StateFlow and mirrors it as one JSON array string in
 * SharedPreferences. A separate persisted counter hands out IDs. init must run before any other
 * call, because every write path uses prefs. Each mutation builds a new list and passes it to
 * persist, which sorts it, publishes it and commits it synchronously.
 */
package fr.zalriren.alarmes.data

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray

/**
 * Stockage local des alarmes en JSON dans SharedPreferences.
 */
object AlarmRepository {

    private const val PREFS = "tempo_alarms"
    private const val KEY_ALARMS = "alarms"
    private const val KEY_NEXT_ID = "next_id"

    private lateinit var prefs: SharedPreferences
    private val _alarms = MutableStateFlow<List<Alarm>>(emptyList())
    val alarms: StateFlow<List<Alarm>> = _alarms

    /** Idempotent après le 1er appel. */
    @Synchronized
    fun init(context: Context) {
        if (::prefs.isInitialized) return
        prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        _alarms.value = load()
    }

    private fun load(): List<Alarm> {
        return try {
            // Any parse failure, including a corrupt stored string, yields an empty list instead
            // of failing init. The next persist then overwrites the stored value.
            val arr = JSONArray(prefs.getString(KEY_ALARMS, "[]"))
            List(arr.length()) { Alarm.fromJson(arr.getJSONObject(it)) }
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun persist(list: List<Alarm>) {
        // upsert appends the edited alarm at the end of the list, and sorting moves it back to its
        // id position, so observers see a stable order.
        val sorted = list.sortedBy { it.id }
        _alarms.value = sorted
        prefs.edit().putString(KEY_ALARMS, JSONArray(sorted.map { it.toJson() }).toString()).commit()
    }

    @Synchronized
    fun get(id: Int): Alarm? = _alarms.value.firstOrNull { it.id == id }

    @Synchronized
    fun upsert(alarm: Alarm): Alarm {
        // Id 0 marks a new alarm. For example, with next_id stored as 5, the alarm is saved as id
        // 5 and the counter becomes 6. Any other id replaces the alarm with that id, or adds the
        // alarm if no such id exists.
        val toSave = if (alarm.id == 0) alarm.copy(id = nextId()) else alarm
        persist(_alarms.value.filter { it.id != toSave.id } + toSave)
        return toSave
    }

    @Synchronized
    fun delete(id: Int) {
        persist(_alarms.value.filter { it.id != id })
    }

    @Synchronized
    fun clear() = persist(emptyList())

    /**
     * Fusion d'une sauvegarde : ajoute les alarmes qui n'existent pas déjà
     * (signature de champs identique) avec de nouveaux IDs et un compteur
     * remis à zéro. Les alarmes déjà là ne sont jamais modifiées, même si
     * la sauvegarde diffère.
     *
     * @return les alarmes réellement ajoutées (avec leur nouvel ID)
     */
    @Synchronized
    fun addMissing(incoming: List<Alarm>): List<Alarm> {
        val known = _alarms.value.mapTo(mutableSetOf()) { it.signature() }
        val added = incoming
            .filter { known.add(it.signature()) }
            .map { it.copy(id = nextId(), occurrencesFired = 0) }
        if (added.isNotEmpty()) persist(_alarms.value + added)
        return added
    }

    /** Clé d'identité pour la fusion : tous les champs sauf l'id, l'activation et le compteur. */
    private fun Alarm.signature() = copy(id = 0, enabled = true, occurrencesFired = 0)

    private fun nextId(): Int {
        // The counter only grows and is untouched by delete or clear, so the ID of a removed alarm
        // is never handed out again.
        val n = prefs.getInt(KEY_NEXT_ID, 1)
        prefs.edit().putInt(KEY_NEXT_ID, n + 1).commit()
        return n
    }
}
