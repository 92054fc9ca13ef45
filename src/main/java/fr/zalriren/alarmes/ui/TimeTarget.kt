/*
 * File-private sealed targets; Multi carries a nullable previous LocalTime value.
 */
package fr.zalriren.alarmes.ui

import java.time.LocalTime

private sealed interface TimeTarget {
    data object Main : TimeTarget
    data object RangeStart : TimeTarget
    data object RangeEnd : TimeTarget
    data class Multi(val old: LocalTime?) : TimeTarget
}
