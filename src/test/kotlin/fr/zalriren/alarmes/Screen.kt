package fr.zalriren.alarmes

import android.app.AlarmManager
import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import fr.zalriren.alarmes.data.Alarm
import fr.zalriren.alarmes.data.AlarmRepository
import fr.zalriren.alarmes.data.ThemePrefs
import fr.zalriren.alarmes.ui.MainActivity
import java.time.LocalDateTime
import java.time.ZoneId
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

    private fun SemanticsNode.allWords(): List<String> = words() + children.flatMap { it.allWords() }

    private fun node(text: String) = nodes().let { all ->
        all.lastOrNull { text in it.words() } ?: all.lastOrNull { n -> n.words().any { text in it } }
    }
        ?: error("« $text » absent de : ${texts()}")

    /** Clicks the nearest clickable holder of [text], wherever the scroll has put it. */
    fun tap(text: String) {
        var n: SemanticsNode? = node(text)
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!()
        settle()
    }

    /** Clicks the n-th switch on the screen. */
    fun toggle(index: Int = 0) {
        nodes().filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }[index]
            .config[SemanticsActions.OnClick].action!!()
        settle()
    }

    /** Types into the text field whose label is [label]. */
    fun type(label: String, text: String) {
        val field = nodes().first { n -> n.config.getOrNull(SemanticsActions.SetText) != null && label in n.allWords() }
        field.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        settle()
    }
}

val app: Application get() = RuntimeEnvironment.getApplication()

/** Starts Tempo from an empty store, as a fresh install would. */
fun freshStart(vararg stored: Alarm): Pair<MainActivity, Screen> {
    AlarmRepository.init(app)
    ThemePrefs.init(app)
    AlarmRepository.clear()
    stored.forEach(AlarmRepository::upsert)
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    return activity to Screen(activity)
}

/** Trigger times set on AlarmManager, in milliseconds. */
fun triggers(): List<Long> =
    shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.map { it.triggerAtTime }

fun millis(t: LocalDateTime?): Long = t!!.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
