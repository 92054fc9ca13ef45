/*
 * Stand-in for Compose UI's Android-only Font(resId): reads the font file from the running
 * application's resources and hands its bytes to Compose for Desktop.
 */
package androidx.compose.ui.text.font

import android.app.ActivityThread

fun Font(resId: Int, weight: FontWeight = FontWeight.Normal, style: FontStyle = FontStyle.Normal): Font {
    val bytes = ActivityThread.currentApplication().resources.openRawResource(resId).use { it.readBytes() }
    return androidx.compose.ui.text.platform.Font("res-$resId", bytes, weight, style)
}
