/*
 * Stand-in for Compose UI's Android-only LocalContext: setContent (stubs) provides the activity.
 */
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("LocalContext not provided") }
