/*
 * File-private enum with two values, START and END, naming a date target.
 */
package fr.zalriren.alarmes.ui

private enum class DateTarget { START, END }
