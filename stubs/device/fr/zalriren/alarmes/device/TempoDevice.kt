/*
 * Stand-in device: not part of Tempo, but the phone it runs on here. Inside Robolectric it launches
 * MainActivity and shows each started activity's Compose scene in its own desktop window (mouse,
 * wheel and keys are handed to the scene), fires AlarmManager alarms when they fall due, opens a
 * posted notification's full-screen intent, answers document and ringtone pickers with a desktop
 * file chooser, prints the home-screen widget's texts when they change, and keeps the app's
 * preferences between runs in target/tempo-device. It ends when the main window is closed.
 * Run by the README's start command; `mvn test` leaves it out (its name is not a test's).
 */
@file:OptIn(InternalComposeUiApi::class)

package fr.zalriren.alarmes.device

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerEventType
import fr.zalriren.alarmes.R
import fr.zalriren.alarmes.ui.MainActivity
import fr.zalriren.alarmes.widget.ClockWidget
import java.awt.Dimension
import java.awt.Graphics
import java.awt.GraphicsEnvironment
import java.awt.event.KeyAdapter
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.awt.event.MouseWheelEvent
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import java.util.concurrent.ConcurrentLinkedQueue
import javax.swing.JFileChooser
import javax.swing.JFrame
import javax.swing.JPanel
import javax.swing.SwingUtilities
import org.junit.Test
import org.junit.runner.Description
import org.junit.runner.Runner
import org.junit.runner.notification.RunNotifier
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Robolectric's runner turns AWT headless on when it loads; the device fixes it off first. */
class DeviceRunner(klass: Class<*>) : Runner() {
    private val robolectric: Runner

    init {
        System.setProperty("java.awt.headless", "false")
        GraphicsEnvironment.isHeadless()
        robolectric = RobolectricTestRunner(klass)
    }

    override fun getDescription(): Description = robolectric.description
    override fun run(notifier: RunNotifier) = robolectric.run(notifier)
}

@RunWith(DeviceRunner::class)
class TempoDevice {
    private val app = RuntimeEnvironment.getApplication()
    private val storage = File("target/tempo-device/shared_prefs")
    private val screens = mutableListOf<DeviceWindow>()
    private val shownNotifications = mutableSetOf<Notification>()

    /** One activity on screen: its controller, its window and the input waiting for it. */
    private inner class DeviceWindow(val controller: ActivityController<out Activity>) {
        val activity = controller.get() as ComponentActivity
        /** Input in arrival order; true marks a moving pointer, which need not wait for a frame. */
        val input = ConcurrentLinkedQueue<Pair<Boolean, (ComponentActivity) -> Unit>>()
        @Volatile var image: BufferedImage? = null
        @Volatile var closed = false
        val panel = object : JPanel() {
            override fun paintComponent(g: Graphics) {
                super.paintComponent(g)
                image?.let { g.drawImage(it, 0, 0, null) }
            }
        }
        val frame = JFrame("Tempo — ${activity.javaClass.simpleName}")

        init {
            panel.preferredSize = Dimension(480, 800)
            panel.isFocusable = true
            val mouse = object : MouseAdapter() {
                fun send(type: PointerEventType, e: MouseEvent) {
                    val at = Offset(e.x.toFloat(), e.y.toFloat())
                    input.add((type == PointerEventType.Move) to { it.scene?.sendPointerEvent(type, at) })
                }
                override fun mousePressed(e: MouseEvent) { panel.requestFocusInWindow(); send(PointerEventType.Press, e) }
                override fun mouseReleased(e: MouseEvent) = send(PointerEventType.Release, e)
                override fun mouseMoved(e: MouseEvent) = send(PointerEventType.Move, e)
                override fun mouseDragged(e: MouseEvent) = send(PointerEventType.Move, e)
                override fun mouseWheelMoved(e: MouseWheelEvent) {
                    input.add(true to {
                        it.scene?.sendPointerEvent(
                            PointerEventType.Scroll, Offset(e.x.toFloat(), e.y.toFloat()),
                            scrollDelta = Offset(0f, e.preciseWheelRotation.toFloat()),
                        )
                    })
                }
            }
            panel.addMouseListener(mouse)
            panel.addMouseMotionListener(mouse)
            panel.addMouseWheelListener(mouse)
            panel.addKeyListener(object : KeyAdapter() {
                fun send(e: java.awt.event.KeyEvent) {
                    val type = when (e.id) {
                        java.awt.event.KeyEvent.KEY_PRESSED -> KeyEventType.KeyDown
                        java.awt.event.KeyEvent.KEY_RELEASED -> KeyEventType.KeyUp
                        else -> KeyEventType.Unknown
                    }
                    val key = KeyEvent(
                        Key(e.keyCode), type, e.keyChar.code,
                        e.isControlDown, e.isMetaDown, e.isAltDown, e.isShiftDown, e,
                    )
                    input.add(false to { it.scene?.sendKeyEvent(key) })
                }
                override fun keyPressed(e: java.awt.event.KeyEvent) = send(e)
                override fun keyReleased(e: java.awt.event.KeyEvent) = send(e)
                override fun keyTyped(e: java.awt.event.KeyEvent) = send(e)
            })
            SwingUtilities.invokeAndWait {
                frame.contentPane.add(panel)
                frame.defaultCloseOperation = JFrame.DISPOSE_ON_CLOSE
                frame.addWindowListener(object : WindowAdapter() {
                    override fun windowClosed(e: WindowEvent) { closed = true }
                })
                frame.pack()
                frame.isVisible = true
            }
        }

        /** Hands over the waiting input up to one press, release or key, then draws the scene. */
        fun frame(nanos: Long) {
            while (true) {
                val (moving, event) = input.poll() ?: break
                event(activity)
                if (!moving) break
            }
            val scene = activity.scene ?: return
            image = scene.render(nanos).toComposeImageBitmap().toAwtImage()
            panel.repaint()
        }
    }

    @Test
    fun run() {
        restorePreferences()
        val widgetManager = shadowOf(AppWidgetManager.getInstance(app))
        val widgetId = widgetManager.createWidgets(ClockWidget::class.java, R.layout.widget_clock, 1).first()
        val main = open(Robolectric.buildActivity(MainActivity::class.java))
        var widgetText = ""
        var last = System.nanoTime()
        val start = last
        var saved = start
        while (!main.closed) {
            val now = System.nanoTime()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last))
            last = now
            fireDueAlarms()
            showNotifications()
            startActivities()
            answerPickers()
            for (w in screens.toList()) {
                if (w.closed && !w.activity.isFinishing) w.activity.finish()
                if (w.activity.isFinishing) close(w) else w.frame(now - start)
            }
            val root = widgetManager.getViewFor(widgetId)
            val text = listOf(R.id.widget_date, R.id.widget_next_alarm)
                .joinToString("  |  ") { root.findViewById<TextView>(it)!!.text }
            if (text != widgetText) println("[widget] $text").also { widgetText = text }
            // Kept each second too, so that stopping with Ctrl-C loses nothing.
            if (now - saved > 1_000_000_000) savePreferences().also { saved = now }
            Thread.sleep(30)
        }
        screens.toList().forEach(::close)
        savePreferences()
    }

    private fun open(controller: ActivityController<out Activity>): DeviceWindow {
        controller.setup()
        return DeviceWindow(controller).also { screens += it }
    }

    private fun close(w: DeviceWindow) {
        screens -= w
        if (!w.activity.isDestroyed) w.controller.pause().stop().destroy()
        SwingUtilities.invokeLater { w.frame.dispose() }
    }

    private fun fireDueAlarms() {
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        for (alarm in alarms.scheduledAlarms) {
            // Alarms fire only when this loop polls them, about every 30 ms plus a frame's work,
            // and only while the device runs; on a phone AlarmManager fires them itself, even with
            // the app stopped.
            if (alarm.triggerAtTime <= System.currentTimeMillis()) {
                println("[alarme] déclenchée")
                alarms.fireAlarm(alarm)
            }
        }
    }

    private fun showNotifications() {
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        for (n in manager.allNotifications) {
            if (!shownNotifications.add(n)) continue
            println("[notification] ${n.extras.getCharSequence(Notification.EXTRA_TITLE)} — ${n.extras.getCharSequence(Notification.EXTRA_TEXT)}")
            // Unlike Android, which starts a full-screen intent only in some states, such as a
            // locked or dark screen, and otherwise shows a heads-up notification, this device
            // sends the full-screen intent of every newly posted notification at once.
            n.fullScreenIntent?.send()
        }
    }

    /** Activities of this app that were started (a full-screen intent, the widget's tap) get a window. */
    private fun startActivities() {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            val target = intent.component?.className ?: continue
            if (intent.component?.packageName != app.packageName) continue
            open(Robolectric.buildActivity(Class.forName(target) as Class<Activity>, intent))
        }
    }

    /** A document or ringtone picker is answered with a file chosen on the desktop. */
    private fun answerPickers() {
        for (w in screens.toList()) {
            val asked = shadowOf(w.activity).nextStartedActivityForResult ?: continue
            val request = asked.intent
            val pickers = listOf(Intent.ACTION_CREATE_DOCUMENT, Intent.ACTION_OPEN_DOCUMENT, RingtoneManager.ACTION_RINGTONE_PICKER)
            if (asked.requestCode < 0 || request.action !in pickers) continue
            var file: File? = null
            SwingUtilities.invokeAndWait {
                val chooser = JFileChooser()
                val answer = if (request.action == Intent.ACTION_CREATE_DOCUMENT) {
                    chooser.selectedFile = File(request.getStringExtra(Intent.EXTRA_TITLE) ?: "")
                    chooser.showSaveDialog(w.frame)
                } else {
                    chooser.showOpenDialog(w.frame)
                }
                if (answer == JFileChooser.APPROVE_OPTION) file = chooser.selectedFile
            }
            val uri = file?.let(Uri::fromFile)
            val result = Intent().setData(uri)
            if (request.action == RingtoneManager.ACTION_RINGTONE_PICKER) {
                result.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri)
            }
            shadowOf(w.activity).receiveResult(request, if (uri == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
        }
    }

    /**
     * A phone keeps an app's shared_prefs across restarts; here they are copied in from
     * target/tempo-device at start and copied back about once a second and at the end, so a change
     * made within the last second before a forced stop is lost.
     */
    private fun restorePreferences() {
        val target = File(app.dataDir, "shared_prefs").apply { mkdirs() }
        storage.listFiles()?.forEach { it.copyTo(File(target, it.name), overwrite = true) }
    }

    private fun savePreferences() {
        storage.mkdirs()
        File(app.dataDir, "shared_prefs").listFiles()?.forEach { it.copyTo(File(storage, it.name), overwrite = true) }
    }
}
