// Stand-in for Paylib API entities: the context of one Paylib call (its trace id), a pay token, and
// the ways a card can be added.
package com.obvator.paylib.paylibpayment.api.domain.entity

data class PaylibContext(val traceId: String)

data class PaylibToken(val token: String)

sealed class WayToAddCard {
    data class Sbolpay(val returnDeeplink: String) : WayToAddCard()
    data class Web(val returnUrl: String, val failUrl: String) : WayToAddCard()
}
