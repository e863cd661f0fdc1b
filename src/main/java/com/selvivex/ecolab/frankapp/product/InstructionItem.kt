/*
 * Holds one numbered instruction step with optional image and text.
 */
package com.selvivex.ecolab.frankapp.product

data class InstructionItem(val index: Int, val imageUrl: String?, val text: String?)
