package stubs.billing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the Paylib cards backend, on 127.0.0.1 at a free port. POST /cards answers the
 * address of the add-card form for the order and adds the card as if the form had been filled;
 * GET /cards lists the cards; DELETE /cards/{id} removes one (404 when unknown). It keeps the last
 * request; {@link #cannedReply}, when set, answers the next request instead.
 */
public final class CardsServer implements AutoCloseable {
    private static final Pattern ORDER_ID = Pattern.compile("\"order_id\":\"([^\"]*)\"");

    private final HttpServer server;
    private final Map<String, String> cards = new LinkedHashMap<>();
    private int nextCard = 1;
    public volatile String lastMethod, lastPath, lastBody, lastRequestId;
    public volatile String cannedReply;

    public CardsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cards", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        lastMethod = exchange.getRequestMethod();
        lastPath = exchange.getRequestURI().getPath();
        lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        lastRequestId = exchange.getRequestHeaders().getFirst("X-Request-Id");
        int status = 200;
        String reply;
        if (cannedReply != null) {
            reply = cannedReply;
            cannedReply = null;
        } else if (lastMethod.equals("POST")) {
            Matcher order = ORDER_ID.matcher(lastBody);
            String orderId = order.find() ? order.group(1) : "";
            int n = nextCard++;
            cards.put("card-" + n, "2200 **** **** " + (1000 + n));
            reply = "{\"form_url\":\"" + baseUrl() + "/cards/form?order_id=" + orderId + "\"}";
        } else if (lastMethod.equals("DELETE")) {
            reply = "{}";
            if (cards.remove(lastPath.substring("/cards/".length())) == null) status = 404;
        } else {
            StringBuilder list = new StringBuilder();
            for (Map.Entry<String, String> card : cards.entrySet()) {
                if (list.length() > 0) list.append(',');
                list.append("{\"id\":\"").append(card.getKey()).append("\",\"masked_number\":\"").append(card.getValue()).append("\"}");
            }
            reply = "{\"cards\":[" + list + "]}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
