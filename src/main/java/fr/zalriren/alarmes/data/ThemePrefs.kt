/*
 * Holds the app-wide dark-theme choice as a nullable Boolean StateFlow, backed by its own
 * SharedPreferences file. init loads the choice once, and setDark updates both the flow and
 * storage.
 */
package fr.zalriren.alarmes.data

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Préférence de thème globale (clair / sombre), indépendante du thème
 * de chaque alarme. `null` = suivre le système.
 */
object ThemePrefs {

    private const val KEY_DARK = "dark"
    private lateinit var prefs: SharedPreferences
    private val _dark = MutableStateFlow<Boolean?>(null)
    val dark: StateFlow<Boolean?> = _dark

    @Synchronized
    fun init(context: Context) {
        if (::prefs.isInitialized) return
        prefs = context.applicationContext.getSharedPreferences("tempo_theme", Context.MODE_PRIVATE)
        // Checking contains first keeps an absent key as null, which means follow the system,
        // instead of defaulting to false, which means light.
        _dark.value = if (prefs.contains(KEY_DARK)) prefs.getBoolean(KEY_DARK, false) else null
    }

    fun setDark(dark: Boolean) {
        _dark.value = dark
        // apply writes in the background. The flow already holds the new value, so observers never
        // wait on disk. prefs must already be set by init.
        prefs.edit().putBoolean(KEY_DARK, dark).apply()
    }
}
