/*
 * Home navigation item carrying integer icon and name values and a fallback URL.
 */
package com.selvivex.ecolab.frankapp.home

data class WebViewItem(
    override val icon: Int,
    override val name: Int,
    val fallbackUrl: String
) : NavigationHomeItem
