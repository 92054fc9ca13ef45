/*
 * Supplies five composable lambdas for the alarm list screen, each created once and then reused:
 * the "Tempo" title text, an Add icon, the "Nouvelle alarme" label, a list item that shows
 * EmptyState, and a centred notification icon. Each getter checks its own private nullable field.
 * On the first read it builds the lambda with composableLambdaInstance under a fixed int key,
 * stores it, and returns that stored object on every later read. Inside each body,
 * composer.shouldExecute decides whether to emit the content or skip to the group end, and trace
 * start and end calls bracket the work only while a trace is in progress. Each cache field belongs
 * to exactly one getter, and the getters can be read in any order.
 */
package fr.zalriren.alarmes.ui

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.IconKt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Cached singleton instances of the capture-free composable lambdas used in AlarmListScreen.
 */
internal object `ComposableSingletons$AlarmListScreenKt` {

    /**
     * Cache behind `lambda$-1768405787`. It stays null until that getter first runs, then holds
     * the one instance the getter returns from then on.
     */
    private var cachedLambda1768405787: Function2<Composer, Int, Unit>? = null

    /**
     * Cache behind `lambda$-1148848295`. It is typed Function3, unlike the other four caches,
     * because its lambda also receives a LazyItemScope.
     */
    private var cachedLambda1148848295: Function3<LazyItemScope, Composer, Int, Unit>? = null

    /**
     * Cache behind `lambda$1027589612`, filled on the first read of that getter.
     */
    private var cachedLambda1027589612: Function2<Composer, Int, Unit>? = null

    /**
     * Cache behind `lambda$1214494660`, filled on the first read of that getter.
     */
    private var cachedLambda1214494660: Function2<Composer, Int, Unit>? = null

    /**
     * Cache behind `lambda$1574954371`, filled on the first read of that getter.
     */
    private var cachedLambda1574954371: Function2<Composer, Int, Unit>? = null

    /**
     * Singleton lambda for lambda\$-1768405787
     */
    val `lambda$-1768405787`: Function2<Composer, Int, Unit>
        get() {
            // Null means the lambda has not been built yet, so construction happens only on the
            // first read. Later reads hand Compose the same lambda object rather than a new one.
            if (cachedLambda1768405787 == null) {
                // The key passed here is the same int that traceEventStart receives below, which
                // ties the trace events to this lambda.
                cachedLambda1768405787 = ComposableLambdaKt.composableLambdaInstance(
                    -1768405787, false
                ) { composer: Composer, changed: Int ->
                    ComposerKt.sourceInformation(
                        composer,
                        "C93@3751L13:AlarmListScreen.kt#1q5rqw"
                    )
                    // changed is tested with mask 3 against 2 and with its lowest bit. When
                    // shouldExecute returns false, skipToGroupEnd keeps whatever this group
                    // emitted last time instead of emitting the text again.
                    if (!composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                        composer.skipToGroupEnd()
                    } else {
                        // The tracing calls are guarded so that no trace event is started unless a
                        // trace is active. The matching end call below uses the same guard, so
                        // start and end stay paired.
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(
                                -1768405787,
                                changed,
                                -1,
                                "fr.zalriren.alarmes.ui.ComposableSingletons\$AlarmListScreenKt.<get-lambda\$-1768405787>.<anonymous> (AlarmListScreen.kt:93)"
                            )
                        }
                        // Emits the literal title "Tempo". Only the text and the composer carry
                        // real values; every other argument is zero or null, and the trailing ints
                        // are passed as given.
                        TextKt.Text(
                            "Tempo",
                            null,
                            0L,
                            null,
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            null,
                            composer,
                            6,
                            0,
                            262142
                        )
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd()
                        }
                    }
                } as Function2<Composer, Int, Unit>
            }
            // The block above fills the field whenever it is empty, so the !! does not fail here.
            // Every read after the first returns this same object.
            return cachedLambda1768405787!!
        }

    /**
     * Singleton lambda for lambda\$1214494660
     */
    val `lambda$1214494660`: Function2<Composer, Int, Unit>
        get() {
            // Same build-once check as the title getter, applied to the Add icon lambda.
            if (cachedLambda1214494660 == null) {
                cachedLambda1214494660 = ComposableLambdaKt.composableLambdaInstance(
                    1214494660, false
                ) { composer: Composer, changed: Int ->
                    ComposerKt.sourceInformation(
                        composer,
                        "C107@4224L50:AlarmListScreen.kt#1q5rqw"
                    )
                    // Uses the same mask test as the title lambda. A skip leaves the icon from the
                    // previous composition in place.
                    if (!composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                        composer.skipToGroupEnd()
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(
                                1214494660,
                                changed,
                                -1,
                                "fr.zalriren.alarmes.ui.ComposableSingletons\$AlarmListScreenKt.<get-lambda\$1214494660>.<anonymous> (AlarmListScreen.kt:107)"
                            )
                        }
                        // Draws Icons.Default.Add with a null contentDescription, so accessibility
                        // services get no label from the icon itself. The modifier is null and the
                        // tint is 0L.
                        IconKt.Icon(
                            Icons.Default.Add,
                            null as String?,
                            null as Modifier?,
                            0L,
                            composer,
                            48,
                            12
                        )
                        // Closes the trace section only when one was opened under the same
                        // condition above.
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd()
                        }
                    }
                } as Function2<Composer, Int, Unit>
            }
            // Returns the cached Add icon lambda; after the first call no new instance is made.
            return cachedLambda1214494660!!
        }

    /**
     * Singleton lambda for lambda\$1574954371
     */
    val `lambda$1574954371`: Function2<Composer, Int, Unit>
        get() {
            // First read builds the label lambda; later reads skip straight to the return.
            if (cachedLambda1574954371 == null) {
                cachedLambda1574954371 = ComposableLambdaKt.composableLambdaInstance(
                    1574954371, false
                ) { composer: Composer, changed: Int ->
                    ComposerKt.sourceInformation(
                        composer,
                        "C108@4303L23:AlarmListScreen.kt#1q5rqw"
                    )
                    // Skipping here means the label text is not emitted again for this call.
                    if (!composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                        composer.skipToGroupEnd()
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(
                                1574954371,
                                changed,
                                -1,
                                "fr.zalriren.alarmes.ui.ComposableSingletons\$AlarmListScreenKt.<get-lambda\$1574954371>.<anonymous> (AlarmListScreen.kt:108)"
                            )
                        }
                        // Emits the fixed French label "Nouvelle alarme". Apart from the text and
                        // the composer, every argument is zero or null, as in the title lambda.
                        TextKt.Text(
                            "Nouvelle alarme",
                            null,
                            0L,
                            null,
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            null,
                            composer,
                            6,
                            0,
                            262142
                        )
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd()
                        }
                    }
                } as Function2<Composer, Int, Unit>
            }
            // Hands back the stored label lambda.
            return cachedLambda1574954371!!
        }

    /**
     * Singleton lambda for lambda\$-1148848295
     */
    val `lambda$-1148848295`: Function3<LazyItemScope, Composer, Int, Unit>
        get() {
            // Builds the empty-state item lambda once; it is the only cached value shaped for a
            // LazyItemScope receiver.
            if (cachedLambda1148848295 == null) {
                cachedLambda1148848295 = ComposableLambdaKt.composableLambdaInstance(
                    -1148848295, false
                ) { item: LazyItemScope, composer: Composer, changed: Int ->
                    ComposerKt.sourceInformation(
                        composer,
                        "C125@4994L12:AlarmListScreen.kt#1q5rqw"
                    )
                    // Tests mask 17 against 16 instead of 3 against 2. This is the only lambda
                    // here that takes a LazyItemScope, so its changed check covers different bits.
                    if (!composer.shouldExecute(changed and 17 != 16, changed and 1)) {
                        composer.skipToGroupEnd()
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(
                                -1148848295,
                                changed,
                                -1,
                                "fr.zalriren.alarmes.ui.ComposableSingletons\$AlarmListScreenKt.<get-lambda\$-1148848295>.<anonymous> (AlarmListScreen.kt:125)"
                            )
                        }
                        // Hands the whole item content to EmptyState, passing the composer and 0
                        // as its changed value. The item scope parameter is not used.
                        EmptyState(composer, 0)
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd()
                        }
                    }
                } as Function3<LazyItemScope, Composer, Int, Unit>
            }
            // Returns the single cached item lambda, so each use of it shares one instance.
            return cachedLambda1148848295!!
        }

    /**
     * Singleton lambda for lambda\$1027589612
     */
    val `lambda$1027589612`: Function2<Composer, Int, Unit>
        get() {
            // Lazily creates the notification icon lambda on the first read of this getter.
            if (cachedLambda1027589612 == null) {
                cachedLambda1027589612 = ComposableLambdaKt.composableLambdaInstance(
                    1027589612, false
                ) { composer: Composer, changed: Int ->
                    ComposerKt.sourceInformation(
                        composer,
                        "C201@7602L318:AlarmListScreen.kt#1q5rqw"
                    )
                    // The usual skip check: if it says skip, neither the Box nor the icon is
                    // emitted again.
                    if (!composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                        composer.skipToGroupEnd()
                    } else {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(
                                1027589612,
                                changed,
                                -1,
                                "fr.zalriren.alarmes.ui.ComposableSingletons\$AlarmListScreenKt.<get-lambda\$1027589612>.<anonymous> (AlarmListScreen.kt:201)"
                            )
                        }
                        // Notification icon centred in a box
                        BoxKt.Box(
                            Modifier.Companion,
                            Alignment.Center,
                            false,
                            { boxScope: BoxScope, composer: Composer, changed: Int ->
                                ComposerKt.sourceInformationMarkerStart(
                                    composer,
                                    351156540,
                                    "C205@7804L11,202@7661L245:AlarmListScreen.kt#1q5rqw"
                                )
                                // Sizes the icon at 44 dp and tints it with onPrimaryContainer,
                                // read from MaterialTheme.colorScheme during composition, so the
                                // tint follows the active theme. No content description is given.
                                IconKt.Icon(
                                    Icons.Default.Notifications,
                                    null as String?,
                                    SizeKt.size(Modifier.Companion, Dp(44f)),
                                    MaterialTheme.colorScheme.onPrimaryContainer,
                                    composer,
                                    432,
                                    0
                                )
                                // Must come after the Icon call so the start and end markers
                                // enclose exactly the Box content.
                                ComposerKt.sourceInformationMarkerEnd(composer)
                            },
                            composer,
                            48,
                            0
                        )
                        // Ends the trace only after the Box and its content have been emitted.
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd()
                        }
                    }
                } as Function2<Composer, Int, Unit>
            }
            // Returns the cached notification lambda; every read after the first yields this
            // object.
            return cachedLambda1027589612!!
        }
}
