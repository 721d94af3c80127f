/*
 * Sends the card operations to the server: adding a card for an order, deleting a card by id and
 * listing the saved cards. Each call logs, takes its URL from cardsUrlPathProvider, builds a
 * request context, then passes the URL, context and an optional JSON body to networkClient. A
 * lambda decodes the response's jsonString into a wire type and converts it with toApi. addCard
 * and getCards use the same path and differ only in HTTP method (post versus get).
 */
package com.obvator.paylib.paylibpayment.impl.domain.network.cards

import com.obvator.paylib.payliblogging.api.logging.PaylibLoggerFactory
import com.obvator.paylib.paylibpayment.api.domain.entity.WayToAddCard
import com.obvator.paylib.paylibpayment.api.network.cards.CardsNetworkClient
import com.obvator.paylib.paylibpayment.api.network.response.RequestMeta
import com.obvator.paylib.paylibpayment.api.network.response.cards.AddCardResponse
import com.obvator.paylib.paylibpayment.api.network.response.cards.CardsResponse
import com.obvator.paylib.paylibpayment.api.network.response.cards.DeleteCardResponse
import com.obvator.paylib.paylibpayment.impl.domain.info.InfoProvider
import com.obvator.paylib.paylibpayment.impl.domain.network.data.NetworkClient
import com.obvator.paylib.paylibpayment.impl.domain.network.json.PaylibJson
import com.obvator.paylib.paylibpayment.impl.domain.network.model.toMap
import com.obvator.paylib.paylibpayment.impl.domain.network.request.cards.AddCardBySbolpayRequestJson
import com.obvator.paylib.paylibpayment.impl.domain.network.request.cards.AddCardByWebRequestJson
import com.obvator.paylib.paylibpayment.impl.domain.network.response.cards.AddCardJson
import com.obvator.paylib.paylibpayment.impl.domain.network.response.cards.DeleteCardJson
import com.obvator.paylib.paylibpayment.impl.domain.network.response.cards.GetCardsJson
import com.obvator.paylib.paylibpayment.impl.domain.toClientInfo

import javax.inject.Inject

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

internal class CardsNetworkClientImpl @Inject constructor(
    private val cardsUrlPathProvider: CardsUrlPathProvider,
    private val networkClient: NetworkClient,
    private val infoProvider: InfoProvider,
    private val json: PaylibJson,
    loggerFactory: PaylibLoggerFactory
) : CardsNetworkClient {

    /**
     * Every debug message from this class is written under this tag.
     */
    private val logger = loggerFactory.get("CardsNetworkClientImpl")

    override suspend fun addCard(
        orderId: String,
        wayToAddCard: WayToAddCard
    ): AddCardResponse {
        logger.d { "addCard" }

        val url = cardsUrlPathProvider.get()
        val context = createPaylibContext()

        // Used as an expression with no else branch, so the compiler requires these two cases to
        // cover every WayToAddCard; a new subtype needs its own branch here.
        val requestBodyJsonString = when(wayToAddCard) {
            is WayToAddCard.Sbolpay -> json.encodeToString(
                AddCardBySbolpayRequestJson(
                    headers = getHeaders(),
                    orderId = orderId,
                    returnDeepLink = wayToAddCard.returnDeeplink
                )
            )
            is WayToAddCard.Web -> json.encodeToString(
                AddCardByWebRequestJson(
                    headers = getHeaders(),
                    orderId = orderId,
                    returnUrl = wayToAddCard.returnUrl,
                    failUrl = wayToAddCard.failUrl,
                )
            )
        }

        // The encoded body is sent as a POST, and the trailing lambda maps the raw response to the
        // public AddCardResponse.
        return networkClient.post(
            url,
            context,
            requestBodyJsonString,
        ) {
            // If the body does not match AddCardJson, decodeFromString throws inside this lambda.
            val response = json.decodeFromString<AddCardJson>(it.jsonString)
            response.toApi(RequestMeta(ru.rustore.sdk.billingclient.d.b.a(it)))
        }
    }

    override suspend fun deleteCard(cardId: String): DeleteCardResponse {
        // The card id appears in the debug log for this call.
        logger.d { "deleteCard($cardId)" }

        // The card is identified only through this path, so no request body is needed.
        val url = cardsUrlPathProvider.delete(cardId)
        val context = createPaylibContext()

        // The null argument means no body is sent with the delete request.
        return networkClient.delete(
            url,
            context,
            null
        ) {
            val response = json.decodeFromString<DeleteCardJson>(it.jsonString)
            response.toApi(RequestMeta(ru.rustore.sdk.billingclient.d.b.a(it)))
        }
    }

    override suspend fun getCards(): CardsResponse {
        logger.d { "getCards" }

        // This is the same path that addCard posts to.
        val url = cardsUrlPathProvider.get()
        val context = createPaylibContext()

        return networkClient.get(
            url,
            context,
            {
                val response = json.decodeFromString<GetCardsJson>(it.jsonString)
                response.toApi(RequestMeta(ru.rustore.sdk.billingclient.d.b.a(it)))
            }
        )
    }

    /**
     * Rebuilt on every request from infoProvider's current state, so each add-card body reflects
     * the client info at the time of the call.
     */
    private fun getHeaders(): Map<String, String> = infoProvider.toClientInfo().toMap()
}
