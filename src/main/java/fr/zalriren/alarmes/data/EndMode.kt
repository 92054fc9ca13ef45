package fr.zalriren.alarmes.data

/** Comment une alarme s'arrête de répéter. */
enum class EndMode { NEVER, ON_DATE, AFTER_COUNT }
