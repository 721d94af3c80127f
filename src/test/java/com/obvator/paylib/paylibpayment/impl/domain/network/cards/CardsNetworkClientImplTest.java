/*
 * Runs the cards network client against a local CardsServer and checks both the HTTP request each
 * call sends and the response it decodes. Every test goes through the three helpers, which drive
 * the client's suspend methods via Suspend.await and then read what the server recorded: method,
 * path, body and request id. Server state lasts for one test, so a card that is added, listed and
 * deleted is gone from the next list, and a second delete fails.
 */
package com.obvator.paylib.paylibpayment.impl.domain.network.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import com.obvator.paylib.paylibpayment.api.domain.entity.WayToAddCard;
import com.obvator.paylib.paylibpayment.api.network.response.cards.AddCardResponse;
import com.obvator.paylib.paylibpayment.api.network.response.cards.Card;
import com.obvator.paylib.paylibpayment.api.network.response.cards.CardsResponse;
import com.obvator.paylib.paylibpayment.impl.domain.info.InfoProvider;
import com.obvator.paylib.paylibpayment.impl.domain.network.data.NetworkClient;
import com.obvator.paylib.paylibpayment.impl.domain.network.json.PaylibJson;
import java.io.IOException;
import java.util.List;
import kotlinx.serialization.SerializationException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.billing.CardsServer;
import stubs.billing.Suspend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardsNetworkClientImplTest {
    /**
     * Shared start of every add-card body, with the headers built from the InfoProvider below and
     * then order_id; tests append the way-specific fields and the closing brace, so the JSON field
     * order is part of what is checked.
     */
    private static final String HEADERS = "{\"headers\":{\"package_name\":\"com.game\",\"sdk_version\":\"7.0\"},\"order_id\":\"o-1\",";

    private final CardsServer server = new CardsServer();
    /**
     * The last argument is a logger factory whose loggers drop every message; the path provider
     * and the expected form URL both use the same server base URL.
     */
    private final CardsNetworkClientImpl client = new CardsNetworkClientImpl(new CardsUrlPathProvider(server.baseUrl()),
            new NetworkClient(), new InfoProvider("com.game", "7.0"), new PaylibJson(), tag -> message -> { });

    /**
     * Exists only to declare IOException, which a field initializer above can throw; Java requires
     * every constructor to declare checked exceptions of instance initializers.
     */
    public CardsNetworkClientImplTest() throws IOException {
    }

    /**
     * JUnit builds a new instance, and so a new server, for each test; closing it here frees that
     * server after each one.
     */
    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Each helper passes the continuation c from Suspend.await into the client's suspend method
     * and returns its result or throws its failure.
     */
    private AddCardResponse addCard(WayToAddCard way) throws Throwable {
        return Suspend.await(c -> client.addCard("o-1", way, c));
    }

    private CardsResponse getCards() throws Throwable {
        return Suspend.await(c -> client.getCards(c));
    }

    private void deleteCard(String id) throws Throwable {
        Suspend.await(c -> client.deleteCard(id, c));
    }

    @Test
    public void addCardPostsTheOrderAndTheWayBack() throws Throwable {
        AddCardResponse response = addCard(new WayToAddCard.Sbolpay("game://back"));
        assertEquals("POST /cards", server.lastMethod + " " + server.lastPath);
        assertEquals(HEADERS + "\"return_deep_link\":\"game://back\"}", server.lastBody);
        assertEquals(server.baseUrl() + "/cards/form?order_id=o-1", response.getFormUrl());
        // The trace id in the response meta must equal the request id the server received, and
        // that id is 32 characters long.
        assertEquals(server.lastRequestId, response.getMeta().getTraceId());
        assertEquals(32, server.lastRequestId.length());

        // The web way replaces return_deep_link with return_url followed by fail_url.
        addCard(new WayToAddCard.Web("game://ok", "game://fail"));
        assertEquals(HEADERS + "\"return_url\":\"game://ok\",\"fail_url\":\"game://fail\"}", server.lastBody);
    }

    @Test
    public void getCardsListsAndDeleteCardRemovesById() throws Throwable {
        // A card is added first so that the list checked below holds card-1.
        addCard(new WayToAddCard.Sbolpay("game://back"));
        CardsResponse cards = getCards();
        assertEquals("GET /cards", server.lastMethod + " " + server.lastPath);
        assertEquals(List.of(new Card("card-1", "2200 **** **** 1001")), cards.getCards());
        assertEquals(server.lastRequestId, cards.getMeta().getTraceId());

        deleteCard("card-1");
        // The delete goes to the card's own path and is expected to carry no body text.
        assertEquals("DELETE /cards/card-1 ", server.lastMethod + " " + server.lastPath + " " + server.lastBody);
        assertEquals(List.of(), getCards().getCards());
        // card-1 is already gone, so the server rejects the second delete and the client surfaces
        // it as an IOException.
        assertThrows(IOException.class, () -> deleteCard("card-1"));
    }

    @Test
    public void aReplyThatIsNotTheExpectedJsonThrows() {
        // The reply is not JSON, so decoding fails with SerializationException rather than an HTTP
        // error.
        server.cannedReply = "<html>busy</html>";
        assertThrows(SerializationException.class, this::getCards);
    }
}
