package com.selvivex.ecolab.frankapp.home

/**
 * An entry of the home grid.
 */
interface HomeItem
