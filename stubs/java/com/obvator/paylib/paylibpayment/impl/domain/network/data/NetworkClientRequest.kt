// Stand-in for Paylib's network request: where and how one call goes, its context and its JSON body.
package com.obvator.paylib.paylibpayment.impl.domain.network.data

import com.obvator.paylib.paylibpayment.api.domain.entity.PaylibContext

internal data class NetworkClientRequest(
    val url: String,
    val method: String,
    val context: PaylibContext,
    val body: String?,
)
