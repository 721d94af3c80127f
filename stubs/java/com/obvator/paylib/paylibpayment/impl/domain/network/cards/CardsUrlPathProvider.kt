// Stand-in for Paylib's cards address provider: the cards collection and one card under a base URL.
package com.obvator.paylib.paylibpayment.impl.domain.network.cards

class CardsUrlPathProvider(private val baseUrl: String) {
    fun get(): String = "$baseUrl/cards"
    fun delete(cardId: String): String = "$baseUrl/cards/$cardId"
}
