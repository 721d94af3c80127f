// Stand-in for Paylib's card reply bodies and their mapping to the API responses.
package com.obvator.paylib.paylibpayment.impl.domain.network.response.cards

import com.obvator.paylib.paylibpayment.api.network.response.RequestMeta
import com.obvator.paylib.paylibpayment.api.network.response.cards.AddCardResponse
import com.obvator.paylib.paylibpayment.api.network.response.cards.Card
import com.obvator.paylib.paylibpayment.api.network.response.cards.CardsResponse
import com.obvator.paylib.paylibpayment.api.network.response.cards.DeleteCardResponse

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class AddCardJson(@SerialName("form_url") val formUrl: String) {
    fun toApi(meta: RequestMeta) = AddCardResponse(meta, formUrl)
}

@Serializable
internal class DeleteCardJson {
    fun toApi(meta: RequestMeta) = DeleteCardResponse(meta)
}

@Serializable
internal class CardJson(val id: String, @SerialName("masked_number") val maskedNumber: String)

@Serializable
internal class GetCardsJson(val cards: List<CardJson>) {
    fun toApi(meta: RequestMeta) = CardsResponse(meta, cards.map { Card(it.id, it.maskedNumber) })
}
