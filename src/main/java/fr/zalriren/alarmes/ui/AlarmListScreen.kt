/*
 * The main screen: a top bar with the theme toggle, export and
 * import, a button that starts a new alarm, and a card per alarm.
 * An empty list shows EmptyState. Export and import go through
 * the document pickers and AlarmBackup; a snackbar tells
 * the result, replacing
 * the last one.
 */
package fr.zalriren.alarmes.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import fr.zalriren.alarmes.R
import fr.zalriren.alarmes.alarm.AlarmScheduler
import fr.zalriren.alarmes.data.Alarm
import fr.zalriren.alarmes.data.AlarmBackup
import fr.zalriren.alarmes.data.AlarmRepository
import fr.zalriren.alarmes.domain.Recurrence
import fr.zalriren.alarmes.ui.theme.roundTime
import java.time.LocalDateTime
import kotlinx.coroutines.launch

/** Liste des alarmes, barre du haut (thème, export, import) et bouton « Nouvelle alarme ». */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AlarmListScreen(
    alarms: List<Alarm>,
    tick: Int,
    dark: Boolean,
    onToggleDark: () -> Unit,
    onNew: () -> Unit,
    onEdit: (Alarm) -> Unit,
    onToggle: (Alarm, Boolean) -> Unit,
) {
    val context = LocalContext.current
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    // Runs a backup step once the picker has answered; its result,
    // or its error, goes to the user.
    fun report(step: () -> String) {
        val text = runCatching(step).getOrElse { it.message ?: it.toString() }
        scope.launch { snackbar.currentSnackbarData?.dismiss(); snackbar.showSnackbar(text) }
    }

    val themeIcon =
        if (dark) R.drawable.ic_sun else R.drawable.ic_moon

    Scaffold(
        topBar = {
            TopAppBar(
                actions = {
                    TopIcon(themeIcon, "Thème", onToggleDark)
                    TopIcon(R.drawable.ic_upload, "Exporter") { export(context, alarms, ::report) }
                    TopIcon(R.drawable.ic_download, "Importer") { import(context, ::report) }
                },
                title = { Text("Tempo") },
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },

        // The extended button starts a new
        // alarm: TempoRoot then opens the edit
        // sheet for it.
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = onNew,
                // Icon and label are fixed,
                // so the compiler keeps them
                // as shared lambdas.
                icon = { Icon(Icons.Default.Add, contentDescription = null) },
                text = { Text("Nouvelle alarme") },
            )
        },
    ) { padding ->
        // The list starts below the top bar and keeps room at its foot for the button, so that
        // the last card is never hidden behind it.
        LazyColumn(
            contentPadding = PaddingValues(
                start = 16.dp,
                end = 16.dp,
                top = padding.calculateTopPadding() + 8.dp,
                bottom = padding.calculateBottomPadding() + 88.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            if (alarms.isEmpty()) {
                // Nothing to list yet: EmptyState tells the user that.
                item { EmptyState() }
            }
            items(alarms, key = { it.id }) { alarm ->
                AlarmCard(alarm, tick, onClick = { onEdit(alarm) }, onToggle = { onToggle(alarm, it) })
            }
        }
    }
}

/**
 * Une alarme : heure, libellé, description de la série et prochaine sonnerie, recalculée à chaque
 * [tick] ; rien pour une alarme désactivée ou une série terminée. Toucher la carte l'ouvre.
 */
@Composable
private fun AlarmCard(
    alarm: Alarm,
    tick: Int,
    onClick: () -> Unit,
    onToggle: (Boolean) -> Unit,
) {
    val next = remember(alarm, tick) {
        if (alarm.enabled) Recurrence.next(alarm, LocalDateTime.now()) else null
    }
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    Recurrence.headline(alarm),
                    style = MaterialTheme.typography.headlineMedium.roundTime(),
                )
                if (alarm.label.isNotBlank()) {
                    Text(
                        alarm.label,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                Text(
                    Recurrence.describe(alarm),
                    style = MaterialTheme.typography.bodyMedium,
                )
                if (next != null) {
                    Text(
                        "Prochaine : ${next.format(Recurrence.NEXT)}",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.primary,
                    )
                }
            }
            // L'interrupteur active ou coupe l'alarme
            Switch(
                checked = alarm.enabled,
                onCheckedChange = onToggle,
            )
        }
    }
}

/**
 * Affiché à la place de la liste tant qu'aucune alarme n'existe : une cloche dans un disque et
 * une invitation à créer la première alarme avec le bouton du bas, qui ouvre la feuille d'édition.
 */
@Composable
fun EmptyState() {
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 96.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Surface(
            modifier = Modifier.size(88.dp),
            shape = CircleShape,
            color = MaterialTheme.colorScheme.primaryContainer,
        ) {
            Box(contentAlignment = Alignment.Center) {
                Icon(
                    Icons.Default.Notifications,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onPrimaryContainer,
                    modifier = Modifier.size(44.dp),
                )
            }
        }
        Text(
            "Aucune alarme",
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            "Touchez « Nouvelle alarme » pour en créer une.",
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/** Fait choisir un document à l'utilisateur, puis passe son URI à [then]. */
private fun pick(context: Context, intent: Intent, then: (Uri) -> Unit) =
    (context as MainActivity).pick(intent.addCategory(Intent.CATEGORY_OPENABLE), then)

/** Écrit toutes les alarmes dans le fichier que l'utilisateur crée. */
private fun export(context: Context, alarms: List<Alarm>, report: (() -> String) -> Unit) {
    val create = Intent(Intent.ACTION_CREATE_DOCUMENT).setType(AlarmBackup.MIME)
        .putExtra(Intent.EXTRA_TITLE, AlarmBackup.defaultFileName())
    pick(context, create) { uri ->
        report { AlarmBackup.write(context, uri, alarms); "${alarms.size} alarme(s) exportée(s)" }
    }
}

/** Ajoute les alarmes du fichier choisi qui manquent encore, et programme celles qui sont actives. */
private fun import(context: Context, report: (() -> String) -> Unit) =
    pick(context, Intent(Intent.ACTION_OPEN_DOCUMENT).setType("*/*")) { uri ->
        report {
            val added = AlarmRepository.addMissing(AlarmBackup.read(context, uri))
            added.filter { it.enabled }.forEach { AlarmScheduler.schedule(context, it) }
            "${added.size} alarme(s) ajoutée(s)"
        }
    }

/** Icône de la barre du haut, dessinée dans ses propres couleurs. */
@Composable
private fun TopIcon(id: Int, description: String, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(painterResource(id), contentDescription = description, tint = Color.Unspecified)
    }
}
