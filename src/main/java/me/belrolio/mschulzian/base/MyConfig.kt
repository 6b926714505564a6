package me.belrolio.mschulzian.base

/**
 * The types a Task row carries: a task the user wrote, or a day header of the list.
 */
object MyConfig {
    const val TYPE_TASK = 0
    const val TYPE_DATE = 1
}
