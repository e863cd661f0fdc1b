/*
 * Substitutes a fallback for blank strings, including whitespace-only ones.
 */
package com.selvivex.ecolab.frankapp.util.extensions

fun String.withDefaultIfBlank(default: String) = if (isBlank()) default else this
