/*
 * Ranks each player lifecycle state by an integer value.
 */
package com.selvivex.ecolab.frankapp.product

sealed class PlayerState(val value: Int) {
    object Uninitialized : PlayerState(0)
    object Initialized : PlayerState(1)
    object Prepared : PlayerState(2)
    data class Playing(val playing: Boolean) : PlayerState(3)
    data class Error(val error: Exception) : PlayerState(4)

    /**
     * True for every state ranked Initialized or later, including Error.
     */
    val initialized get() = value >= Initialized.value
}
