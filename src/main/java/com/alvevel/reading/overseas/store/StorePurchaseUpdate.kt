/*
 * Pairs a package id with a flag saying whether to close the package page.
 */
package com.alvevel.reading.overseas.store

data class StorePurchaseUpdate(
    val closePackagePage: Boolean,
    val packageId: String
)
