// Stand-in for Paylib's card responses: the form to open for adding a card, a deleted card, the
// list of cards; each with its request's metadata.
package com.obvator.paylib.paylibpayment.api.network.response.cards

import com.obvator.paylib.paylibpayment.api.network.response.RequestMeta

data class AddCardResponse(val meta: RequestMeta, val formUrl: String)

data class DeleteCardResponse(val meta: RequestMeta)

data class Card(val id: String, val maskedNumber: String)

data class CardsResponse(val meta: RequestMeta, val cards: List<Card>)
