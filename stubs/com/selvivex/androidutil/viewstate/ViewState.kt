// Stand-in for the maker's utility library (com.selvivex.androidutil.viewstate): view state properties kept in the saved-state Bundle.
package com.selvivex.androidutil.viewstate

import android.os.Bundle
import androidx.core.os.bundleOf
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Hands out properties whose values survive in the saved instance state.
 */
interface ViewStateHolder {
    fun <T> viewStateProperty(thisRef: T, property: String): ViewStateProperty<T>
}

/**
 * Keeps the properties it hands out; [store] writes each value into the Bundle under its key and
 * [restore] reads it back.
 */
class ViewStateDelegate {
    private val properties = mutableListOf<ViewStateProperty<*>>()

    fun <T> viewStateProperty(initial: T, key: String): ViewStateProperty<T> =
        ViewStateProperty(key, initial).also { properties.add(it) }

    fun restore(state: Bundle?) {
        if (state != null) properties.forEach { it.restoreFrom(state) }
    }

    fun store(state: Bundle) {
        properties.forEach { it.storeIn(state) }
    }
}

class ViewStateProperty<T> internal constructor(
    private val key: String,
    private var value: T
) : ReadWriteProperty<Any?, T> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }

    internal fun restoreFrom(state: Bundle) {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        if (state.containsKey(key)) value = state.get(key) as T
    }

    /**
     * The value must be of a type a Bundle holds.
     */
    internal fun storeIn(state: Bundle) {
        state.putAll(bundleOf(key to value))
    }
}
