/*
 * Stand-in for AndroidX's androidx.activity.ComponentActivity, which is not served here. It is a
 * plain android.app.Activity that holds the Compose for Desktop scene built by setContent, so the
 * host (the stand-in device or a test) can draw that scene and send it input.
 */
package androidx.activity

import android.app.Activity
import androidx.compose.ui.ImageComposeScene

open class ComponentActivity : Activity() {
    /** The content that setContent gave, or null before it. */
    var scene: ImageComposeScene? = null

    override fun onDestroy() {
        scene?.close()
        scene = null
        super.onDestroy()
    }
}
