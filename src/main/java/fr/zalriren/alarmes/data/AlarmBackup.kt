/*
 * Exports alarms to, and imports them from, a JSON document at a content URI chosen by the caller,
 * through the ContentResolver. write wraps the alarm list in an object that also holds a format
 * tag, a version and the export time. read accepts that object, checking only its format tag, or a
 * bare JSON array of alarms.
 */
package fr.zalriren.alarmes.data

import android.content.Context
import android.net.Uri
import java.time.LocalDate
import java.time.LocalDateTime
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sauvegarde / restauration de la configuration en JSON via des URI.
 */
object AlarmBackup {

    private const val FORMAT = "tempo-alarmes"
    private const val VERSION = 1
    const val MIME = "application/json"

    fun defaultFileName() = "tempo-alarmes-${LocalDate.now()}.json"

    fun write(context: Context, uri: Uri, alarms: List<Alarm>) {
        val json = JSONObject().apply {
            put("format", FORMAT)
            put("version", VERSION)
            put("exportedAt", LocalDateTime.now().toString())
            put("alarms", JSONArray(alarms.map { it.toJson() }))
        }
        // Mode "wt" truncates the target, so a shorter export never leaves the tail of an older,
        // longer file behind.
        (context.contentResolver.openOutputStream(uri, "wt")
            ?: error("Fichier inaccessible")).bufferedWriter().use { it.write(json.toString(2)) }
    }

    /** Lit un fichier de sauvegarde ; accepte aussi une liste JSON nue. */
    fun read(context: Context, uri: Uri): List<Alarm> {
        val text = (context.contentResolver.openInputStream(uri)
            ?: error("Fichier inaccessible")).bufferedReader().use { it.readText() }.trim()

        // The text is trimmed before this check. A leading "[" means a bare array. Anything else
        // must parse as an object whose "format" equals FORMAT, or require throws
        // IllegalArgumentException. The version field is never checked.
        val arr = if (text.startsWith("[")) {
            JSONArray(text)
        } else {
            val root = JSONObject(text)
            require(root.optString("format") == FORMAT) { "Ce fichier n'est pas une sauvegarde Tempo" }
            root.getJSONArray("alarms")
        }
        return List(arr.length()) { Alarm.fromJson(arr.getJSONObject(it)) }
    }
}
