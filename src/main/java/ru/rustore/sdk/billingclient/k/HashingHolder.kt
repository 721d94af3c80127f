/*
 * Bundles a hash provider with a hash mapper so both travel together.
 */
package ru.rustore.sdk.billingclient.k

import ru.rustore.sdk.billingclient.j.HashMapper

internal class HashingHolder(
    val hashProvider: HashProvider,
    val hashMapper: HashMapper,
)
