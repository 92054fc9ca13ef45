/*
 * Lists the recurrence kinds an alarm can use, each with a French label for display. The section
 * markers group them into simple, advanced, monthly and other kinds.
 */
package fr.zalriren.alarmes.data

/** Types de répétition. */
enum class RecurrenceType(val label: String) {
    ONCE("Une seule fois"),

    // --- Répétitif simple ---
    DAILY("Tous les jours"),
    MULTI_DAILY("Plusieurs fois par jour"),
    WEEKDAYS("Jours ouvrés (lun → ven)"),
    WEEKENDS("Week-end (sam, dim)"),
    WEEKLY("Chaque semaine, jours choisis"),

    // --- Répétitif avancé ---
    EVERY_N_DAYS("Tous les X jours"),
    EVERY_N_WEEKS("Toutes les X semaines"),

    // --- Mensuel ---
    MONTHLY_DAY("Chaque mois, à une date"),
    MONTHLY_NTH_WEEKDAY("Chaque mois, 1er lundi, dernier vendredi…"),
    MONTHLY_LAST_DAY("Dernier jour du mois"),

    // --- Avancées ---
    INTERVAL_IN_RANGE("Toutes les X heures dans une plage"),
    YEARLY("Chaque année"),
}
