// Stand-in for the Paylib cards network API: add a card for an order, delete a card, list the cards.
package com.obvator.paylib.paylibpayment.api.network.cards

import com.obvator.paylib.paylibpayment.api.domain.entity.WayToAddCard
import com.obvator.paylib.paylibpayment.api.network.response.cards.AddCardResponse
import com.obvator.paylib.paylibpayment.api.network.response.cards.CardsResponse
import com.obvator.paylib.paylibpayment.api.network.response.cards.DeleteCardResponse

interface CardsNetworkClient {
    suspend fun addCard(orderId: String, wayToAddCard: WayToAddCard): AddCardResponse
    suspend fun deleteCard(cardId: String): DeleteCardResponse
    suspend fun getCards(): CardsResponse
}
