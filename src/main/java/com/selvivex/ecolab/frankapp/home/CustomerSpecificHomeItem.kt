/*
 * A home list entry that shows a customer logo loaded from imageUrl.
 */
package com.selvivex.ecolab.frankapp.home

data class CustomerSpecificHomeItem(
    val imageUrl: String
) : HomeItem
