package fr.zalriren.alarmes

import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.shadows.ShadowLooper

/** Reads an activity's Compose scene and taps it, as a finger and an eye would. */
class Screen(private val activity: ComponentActivity) {
    private var time = 0L

    /** Lets effects, animations and the main looper run their course. */
    fun settle() = repeat(8) {
        ShadowLooper.idleMainLooper()
        activity.scene!!.render(time)
        time += 400_000_000L
    }

    private fun nodes(): List<SemanticsNode> {
        settle()
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::all)
        return activity.scene!!.semanticsOwners.flatMap { all(it.unmergedRootSemanticsNode) }
    }

    private fun SemanticsNode.words(): List<String> =
        (config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty())

    fun texts(): List<String> = nodes().flatMap { it.words() }

    fun has(text: String) = texts().any { text in it }

    private fun node(text: String) = nodes().lastOrNull { n -> n.words().any { text in it } }
        ?: error("« $text » absent de : ${texts()}")

    private fun tap(at: Offset) {
        activity.scene!!.sendPointerEvent(PointerEventType.Press, at)
        activity.scene!!.sendPointerEvent(PointerEventType.Release, at)
        settle()
    }

    fun tap(text: String) = tap(node(text).boundsInRoot.center)

    /** Taps the n-th switch on the screen. */
    fun toggle(index: Int = 0) =
        tap(nodes().filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }[index].boundsInRoot.center)

    /** Types into the text field whose label is [label]. */
    fun type(label: String, text: String) {
        val field = nodes().first { n -> n.config.getOrNull(SemanticsActions.SetText) != null && label in n.words() }
        field.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        settle()
    }
}
