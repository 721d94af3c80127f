// Stand-in for Paylib's add-card request bodies: through the SberPay app (back by deep link) or
// through a web form (back to a success or a fail address).
package com.obvator.paylib.paylibpayment.impl.domain.network.request.cards

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AddCardBySbolpayRequestJson(
    val headers: Map<String, String>,
    @SerialName("order_id") val orderId: String,
    @SerialName("return_deep_link") val returnDeepLink: String,
)

@Serializable
internal data class AddCardByWebRequestJson(
    val headers: Map<String, String>,
    @SerialName("order_id") val orderId: String,
    @SerialName("return_url") val returnUrl: String,
    @SerialName("fail_url") val failUrl: String,
)
