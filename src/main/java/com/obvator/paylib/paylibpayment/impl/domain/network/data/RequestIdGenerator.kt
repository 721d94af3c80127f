/*
 * Makes random string ids from UUIDs.
 */
package com.obvator.paylib.paylibpayment.impl.domain.network.data

import java.util.UUID

object RequestIdGenerator {
    /**
     * Removing the dashes leaves 32 hex characters, so an idLength above 32 still returns 32
     * characters.
     */
    fun generateId(
        idLength: Int,
    ): String = UUID.randomUUID().toString().filter { it != '-' }.take(idLength)
}
