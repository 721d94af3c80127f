/*
 * Pairs a raw JSON response body with the request that produced it.
 */
package com.obvator.paylib.paylibpayment.impl.domain.network.data

internal data class NetworkClientResponse(
    val request: NetworkClientRequest,
    val jsonString: String,
)
