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
 *
 * The profiles the payment SDK chooses methods by (stubs/data/payment/profiles.json), its players' agreements (kept
 * in memory, with the acknowledgement codes it "texts" to their mobiles, which smsTo reads), SMS support and redeem
 * codes (stubs/data/payment/redeem.json, each once a player):
 *
 *   Paymentprofiles/onlinepay_show_times  GET       -> supported_p_list, amount_limits, coin_rates, card_info,
 *                                                      ali_fast_pay_info {use, limit}
 *   Paymentprofiles/pay_discount    GET, player     -> {"product_rates":[{"product_id":..., "rates":{method: rate}}]}
 *   Paymentprofiles/online_pay_detected  GET, player -> the method of the player's last paid order
 *                                    {"game_id": the requesting game, "paymethod_id"}; never paid: game "-1" and the
 *                                    profiles' default_paymethod
 *   Paymentprofiles/cashier_show_plans   GET, player -> {"cashier_state"}
 *   payments/agreement_query|sign|ack|unsign  POST, player  methodid (one of agreement_methods); sign: mobile (11
 *                                    digits, from 1), card; ack: ack_no -> {"methodid", "state": 0 none, 1 signed,
 *                                    2 signing}
 *   payments/sms_support            POST, player    product_id -> {"product_id", "sms": price <= sms_max_price}
 *   payments/redeem                 POST, player    code, role_id, server_id -> {"code", "givens", "role_id",
 *                                    "server_id"}; 404 for an unknown code, err_code 3 when the player used it
 */
package standin;

import com.android.vending.billing.BillingService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

import standin.StubServer.Reply;
import standin.StubServer.Request;

public final class PaymentEndpoints {

    private static final AtomicLong NEXT_ORDER = new AtomicLong(900001);

    private static final class Order {
        final long player;
        final String consumer;
        final JsonObject item;
        final int paymethod;
        volatile boolean paid;

        Order(long player, String consumer, JsonObject item, int paymethod) {
            this.player = player;
            this.consumer = consumer;
            this.item = item;
            this.paymethod = paymethod;
        }
    }

    /** A player's agreement for a method: its state (0 none, 1 signed, 2 signing) and the code of a signing. */
    private static final class Agreement {
        int state;
        String ackCode;
    }

    private static final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    private static final Map<Long, Set<String>> paidProducts = new ConcurrentHashMap<Long, Set<String>>();
    private static final Map<String, Agreement> agreements = new ConcurrentHashMap<String, Agreement>();
    private static final Map<String, String> texts = new ConcurrentHashMap<String, String>();
    private static final Map<Long, Set<String>> redeemed = new ConcurrentHashMap<Long, Set<String>>();
    private static final Random random = new Random();

    private PaymentEndpoints() {
    }

    static void register(StubServer server) {
        server.route("payments/products", PaymentEndpoints::products);
        server.route("payments/create", PaymentEndpoints::create);
        server.route("glepay", PaymentEndpoints::verify);
        server.route("payments/givens", PaymentEndpoints::givens);
        server.route("Paymentprofiles/onlinepay_show_times", PaymentEndpoints::showTimes);
        server.route("Paymentprofiles/pay_discount", r -> forPlayer(r, "product_rates"));
        server.route("Paymentprofiles/online_pay_detected", PaymentEndpoints::payDetected);
        server.route("Paymentprofiles/cashier_show_plans", r -> forPlayer(r, "cashier_state"));
        for (String step : new String[] { "query", "sign", "ack", "unsign" }) {
            server.route("payments/agreement_" + step, r -> agreement(r, step));
        }
        server.route("payments/sms_support", PaymentEndpoints::smsSupport);
        server.route("payments/redeem", PaymentEndpoints::redeem);
    }

    /** The last text the server sent to the mobile number (an agreement's acknowledgement code), or null. */
    public static String smsTo(String mobile) {
        return texts.get(mobile);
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
        orders.put(id, new Order(player, TokenEndpoints.consumerOf(request), item,
                Integer.parseInt(request.param("paymethod"))));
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
                + purchase.get("purchaseTime").getAsLong() + TokenEndpoints.secretOf(order.consumer);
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

    static Reply showTimes(Request request) throws Exception {
        JsonObject profiles = profiles();
        JsonObject answer = new JsonObject();
        for (String key : new String[] { "supported_p_list", "amount_limits", "coin_rates", "card_info", "ali_fast_pay_info" }) {
            answer.add(key, profiles.get(key));
        }
        return Reply.ok(answer.toString());
    }

    /** The profiles' entry under the key, for a signed-in player. */
    static Reply forPlayer(Request request, String key) throws Exception {
        if (TokenEndpoints.playerOf(request) == null) {
            return TokenEndpoints.unauthorized();
        }
        JsonObject answer = new JsonObject();
        answer.add(key, profiles().get(key));
        return Reply.ok(answer.toString());
    }

    static Reply payDetected(Request request) throws Exception {
        Long player = TokenEndpoints.playerOf(request);
        if (player == null) {
            return TokenEndpoints.unauthorized();
        }
        Order last = null;
        long lastId = 0;
        for (Map.Entry<String, Order> e : orders.entrySet()) {
            if (e.getValue().player == player && e.getValue().paid && Long.parseLong(e.getKey()) > lastId) {
                last = e.getValue();
                lastId = Long.parseLong(e.getKey());
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("game_id", last == null ? "-1" : request.param("game_id"));
        answer.add("paymethod_id", last == null ? profiles().get("default_paymethod") : new JsonPrimitive(last.paymethod));
        return Reply.ok(answer.toString());
    }

    static Reply agreement(Request request, String step) throws Exception {
        Long player = TokenEndpoints.playerOf(request);
        if (player == null) {
            return TokenEndpoints.unauthorized();
        }
        String method = String.valueOf(request.param("methodid"));
        if (!profiles().getAsJsonArray("agreement_methods").contains(new JsonPrimitive(Integer.valueOf(method)))) {
            return Reply.error(400, 400, "no agreement for method " + method);
        }
        agreements.putIfAbsent(player + "/" + method, new Agreement());
        Agreement agreement = agreements.get(player + "/" + method);
        synchronized (agreement) {
            if (step.equals("sign")) {
                String mobile = String.valueOf(request.param("mobile"));
                if (!mobile.matches("1\\d{10}")) {
                    return Reply.error(400, 400, "invalid mobile number");
                }
                if (request.param("card") == null || request.param("card").isEmpty()) {
                    return Reply.error(400, 400, "no card");
                }
                if (agreement.state == 1) {
                    return Reply.error(400, 400, "already signed");
                }
                agreement.state = 2;
                agreement.ackCode = String.format("%06d", random.nextInt(1000000));
                texts.put(mobile, agreement.ackCode);
            } else if (step.equals("ack")) {
                if (agreement.state != 2 || !agreement.ackCode.equals(request.param("ack_no"))) {
                    return Reply.error(400, 400, "wrong acknowledgement code");
                }
                agreement.state = 1;
            } else if (step.equals("unsign")) {
                if (agreement.state != 1) {
                    return Reply.error(400, 400, "not signed");
                }
                agreement.state = 0;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("methodid", Integer.valueOf(method));
            answer.addProperty("state", agreement.state);
            return Reply.ok(answer.toString());
        }
    }

    static Reply smsSupport(Request request) throws Exception {
        if (TokenEndpoints.playerOf(request) == null) {
            return TokenEndpoints.unauthorized();
        }
        for (JsonElement e : catalogue()) {
            JsonObject product = e.getAsJsonObject().getAsJsonObject("product");
            if (product.get("id").getAsString().equals(request.param("product_id"))) {
                JsonObject answer = new JsonObject();
                answer.addProperty("product_id", request.param("product_id"));
                answer.addProperty("sms", product.get("price").getAsDouble() <= profiles().get("sms_max_price").getAsDouble());
                return Reply.ok(answer.toString());
            }
        }
        return Reply.error(404, 404, "no such product: " + request.param("product_id"));
    }

    static Reply redeem(Request request) throws Exception {
        Long player = TokenEndpoints.playerOf(request);
        if (player == null) {
            return TokenEndpoints.unauthorized();
        }
        String code = String.valueOf(request.param("code"));
        for (JsonElement e : JsonParser.parseString(StubServer.data("payment/redeem.json")).getAsJsonArray()) {
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) {
                redeemed.putIfAbsent(player, new CopyOnWriteArraySet<String>());
                if (!redeemed.get(player).add(code.toUpperCase())) {
                    return Reply.error(400, 3, "code already used");
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("code", code);
                answer.add("givens", e.getAsJsonObject().get("givens"));
                answer.addProperty("role_id", request.param("role_id"));
                answer.addProperty("server_id", request.param("server_id"));
                return Reply.ok(answer.toString());
            }
        }
        return Reply.error(404, 404, "invalid code");
    }

    private static Set<String> paid(long player) {
        Set<String> set = paidProducts.get(player);
        if (set == null) {
            paidProducts.putIfAbsent(player, new CopyOnWriteArraySet<String>());
            set = paidProducts.get(player);
        }
        return set;
    }

    private static JsonObject profiles() throws Exception {
        return JsonParser.parseString(StubServer.data("payment/profiles.json")).getAsJsonObject();
    }

    private static JsonArray catalogue() throws Exception {
        return JsonParser.parseString(StubServer.data("payment/products.json")).getAsJsonArray();
    }

    private static Reply result(String code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", message);
        return Reply.ok(result.toString());
    }
}
