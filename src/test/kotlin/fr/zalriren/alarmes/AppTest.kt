package fr.zalriren.alarmes

import fr.zalriren.alarmes.data.AlarmRepository
import fr.zalriren.alarmes.ui.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Before
    fun clean() {
        AlarmRepository.init(RuntimeEnvironment.getApplication())
        AlarmRepository.clear()
    }

    private fun start(): Pair<MainActivity, Screen> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity to Screen(activity)
    }

    @Test
    fun startShowsTitleAndEmptyState() {
        val (_, screen) = start()
        assertTrue(screen.texts().toString(), screen.has("Tempo") && screen.has("Aucune alarme") && screen.has("Nouvelle alarme"))
    }
}
