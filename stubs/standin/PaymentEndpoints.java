/*
 * The payment server's part of the stand-in server (payment base URL and the Google Play verification host): the
 * game's products (stubs/data/payment/products.json), the orders it creates for signed-in players, the verification
 * of a Google Play purchase against its order (glepay: the purchase as the billing stand-in knows it, and the MD5
 * sign salted with the game's consumer secret), and each player's paid products with their givens. Orders and paid
 * products are kept in memory.
 *
 *   payments/products  GET, signed by a game   -> [{"product":{id, identifier, name, description, icon, type, price},
 *                                                  "givens":[...]}]
 *   payments/create    POST, player's token    product_id, paymethod, type, custom_discount (default 1), ...
 *                                              -> the order {id, player_id, product, type, paymethod, amount, ...};
 *                                                 err_code 2 when a one-time product (type 0) is paid already
 *   glepay             GET                     orderId, token, productId, packageName, purchaseTime, subscrid, sign
 *                                              -> {"code":"E00000000"} when verified (the order is then paid)
 *   payments/givens    GET, player's token     -> [{"identifier":..., "givens":[...]}] of the player's paid products
 */
package standin;

import com.android.vending.billing.BillingService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StubServer.Reply;
import standin.StubServer.Request;

public final class PaymentEndpoints {

    private static final Pattern CONSUMER = Pattern.compile("oauth_consumer_key=\"([^\"]*)\"");
    private static final AtomicLong NEXT_ORDER = new AtomicLong(900001);

    private static final class Order {
        final long player;
        final String consumer;
        final JsonObject item;
        volatile boolean paid;

        Order(long player, String consumer, JsonObject item) {
            this.player = player;
            this.consumer = consumer;
            this.item = item;
        }
    }

    private static final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    private static final Map<Long, Set<String>> paidProducts = new ConcurrentHashMap<Long, Set<String>>();

    private PaymentEndpoints() {
    }

    static void register(StubServer server) {
        server.route("payments/products", PaymentEndpoints::products);
        server.route("payments/create", PaymentEndpoints::create);
        server.route("glepay", PaymentEndpoints::verify);
        server.route("payments/givens", PaymentEndpoints::givens);
    }

    /** Whether the order exists and has been paid. */
    public static boolean isPaid(String orderId) {
        Order order = orders.get(orderId);
        return order != null && order.paid;
    }

    static Reply products(Request request) throws Exception {
        return TokenEndpoints.isSigned(request) ? Reply.ok(catalogue().toString()) : TokenEndpoints.unauthorized();
    }

    static Reply create(Request request) throws Exception {
        Long player = TokenEndpoints.playerOf(request);
        if (player == null) {
            return TokenEndpoints.unauthorized();
        }
        JsonObject item = null;
        for (JsonElement e : catalogue()) {
            if (e.getAsJsonObject().getAsJsonObject("product").get("id").getAsString().equals(request.param("product_id"))) {
                item = e.getAsJsonObject();
            }
        }
        if (item == null) {
            return Reply.error(404, 404, "no such product: " + request.param("product_id"));
        }
        JsonObject product = item.getAsJsonObject("product");
        if (product.get("type").getAsInt() == 0 && paid(player).contains(product.get("identifier").getAsString())) {
            return Reply.error(400, 2, "already paid");
        }
        String discount = request.param("custom_discount");
        String id = String.valueOf(NEXT_ORDER.getAndIncrement());
        Matcher consumer = CONSUMER.matcher(request.header("Authorization"));
        orders.put(id, new Order(player, consumer.find() ? consumer.group(1) : null, item));
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("player_id", String.valueOf(player));
        order.add("product", product);
        order.addProperty("type", Integer.parseInt(request.param("type")));
        order.addProperty("paymethod", Integer.parseInt(request.param("paymethod")));
        order.addProperty("amount", product.get("price").getAsFloat() * (discount == null ? 1 : Float.parseFloat(discount)));
        order.addProperty("quantity", 1);
        order.addProperty("extra", request.param("extral_info"));
        order.addProperty("created", System.currentTimeMillis() / 1000);
        order.addProperty("orderstate", true);
        order.addProperty("paymentstate", false);
        return Reply.ok(order.toString());
    }

    static Reply verify(Request request) throws Exception {
        Order order = orders.get(String.valueOf(request.param("orderId")));
        String data = BillingService.purchase(String.valueOf(request.param("token")));
        if (order == null || data == null) {
            return result("E00000002", "no such order or purchase");
        }
        JsonObject purchase = JsonParser.parseString(data).getAsJsonObject();
        String sku = purchase.get("productId").getAsString();
        if (!request.param("orderId").equals(purchase.get("developerPayload").getAsString())
                || !sku.equals(order.item.getAsJsonObject("product").get("identifier").getAsString())) {
            return result("E00000003", "the purchase is not of this order");
        }
        // a one-time product has no subscription id: it adds nothing between the time and the secret
        String text = purchase.get("packageName").getAsString() + sku + request.param("token") + request.param("orderId")
                + purchase.get("purchaseTime").getAsLong() + secretOf(order.consumer);
        String sign = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        if (!sign.equals(request.param("sign"))) {
            return result("E00000001", "sign mismatch");
        }
        order.paid = true;
        paid(order.player).add(sku);
        return result("E00000000", "ok");
    }

    static Reply givens(Request request) throws Exception {
        Long player = TokenEndpoints.playerOf(request);
        if (player == null) {
            return TokenEndpoints.unauthorized();
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue()) {
            String identifier = e.getAsJsonObject().getAsJsonObject("product").get("identifier").getAsString();
            if (paid(player).contains(identifier)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("identifier", identifier);
                entry.add("givens", e.getAsJsonObject().get("givens"));
                list.add(entry);
            }
        }
        return Reply.ok(list.toString());
    }

    private static Set<String> paid(long player) {
        Set<String> set = paidProducts.get(player);
        if (set == null) {
            paidProducts.putIfAbsent(player, new CopyOnWriteArraySet<String>());
            set = paidProducts.get(player);
        }
        return set;
    }

    private static JsonArray catalogue() throws Exception {
        return JsonParser.parseString(StubServer.data("payment/products.json")).getAsJsonArray();
    }

    /** The consumer secret of the game (stubs/data/token/consumers.txt), or null. */
    private static String secretOf(String consumerKey) throws Exception {
        for (String line : StubServer.data("token/consumers.txt").split("\n")) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 2 && fields[0].equals(consumerKey)) {
                return fields[1];
            }
        }
        return null;
    }

    private static Reply result(String code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", message);
        return Reply.ok(result.toString());
    }
}
