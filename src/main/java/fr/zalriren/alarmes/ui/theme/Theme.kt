/*
 * The app's material3 theme: a green light scheme and a dark one drawn from the ring screen's
 * colours. ThemePrefs chooses between them, and null follows the system. roundTime sets the clock
 * font on a text style.
 */
package fr.zalriren.alarmes.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import fr.zalriren.alarmes.R
import fr.zalriren.alarmes.data.ThemePrefs

private val LightColors = lightColorScheme(
    primary = Color(0xFF1B6B4F),
    onPrimary = Color(0xFFFFFFFF),
    primaryContainer = Color(0xFFB4F1D3),
    onPrimaryContainer = Color(0xFF002115),
    secondary = Color(0xFF4C6358),
    tertiary = Color(0xFFA8412E),
    background = Color(0xFFF5FBF6),
    surface = Color(0xFFF5FBF6),
)

private val DarkColors = darkColorScheme(
    primary = Color(0xFF98D5B8),
    onPrimary = Color(0xFF003826),
    primaryContainer = Color(0xFF005139),
    onPrimaryContainer = Color(0xFFB4F1D3),
    secondary = Color(0xFFB3CCBF),
    tertiary = Color(0xFFFFB4A4),
    background = Color(0xFF0F1512),
    surface = Color(0xFF0F1512),
)

/** Thème sombre choisi dans l'app, sinon celui du système. */
@Composable
fun isTempoDark(): Boolean = ThemePrefs.dark.collectAsState().value ?: isSystemInDarkTheme()

@Composable
fun TempoTheme(dark: Boolean = isTempoDark(), content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = if (dark) DarkColors else LightColors, content = content)
}

private val RoundFamily by lazy { FontFamily(Font(R.font.google_sans_flex)) }

/** Police arrondie des heures. */
fun TextStyle.roundTime(): TextStyle = copy(fontFamily = RoundFamily)
