/*
 * Stand-in for AndroidX's androidx.activity.compose.setContent: instead of an Android view, the
 * content goes into a Compose for Desktop ImageComposeScene the size of a phone screen, with
 * LocalContext set to the activity.
 */
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Density

fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    scene?.close()
    scene = ImageComposeScene(480, 800, Density(1.2f)) {
        CompositionLocalProvider(LocalContext provides this) { content() }
    }
}
