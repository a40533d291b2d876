package com.ixlavik.android.frame;

import com.ixlavik.android.googleplay.bean.Payment;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.RequestExecutor;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the payment server's order of a payment (payments/create, as GooglePlayPlugin does for its own purchases):
 * the order type, the method and the common parameters, plus the caller's. The callback hears on the main thread:
 * result "id" with the order's fields (flattened, "product.*" for its product), or the error text.
 */
public class OrderDispatcher {

    public interface Callback {
        void onGetOrderResult(String result, Map<String, Object> payInfo, Map<String, Object> orderData);
    }

    private static OrderDispatcher instance;

    /**
     * Created lazily. Synchronized so that two threads never make two instances.
     */
    public static synchronized OrderDispatcher getInstance() {
        if (instance == null) {
            instance = new OrderDispatcher();
        }
        return instance;
    }

    /** The discount multiplies the product's price on the server; the flag is not used by this dispatcher. */
    public void requestOrder(int methodId, int orderType, float discount, Map<String, Object> params, boolean flag,
            final Callback callback) {
        final HashMap<String, Object> request = new HashMap<String, Object>();
        // Values are sent as strings, except the quantity, which is always the number 1.
        request.put("type", String.valueOf(orderType));
        request.put("quantity", 1);
        request.put("channel_id", SkynetCache.get().getChannelId());
        request.put("paymethod", String.valueOf(methodId));
        request.put("auth_game_type", SkynetCache.get().getConfig("game_type"));
        request.put("cli_ver", SkynetCache.get().getConfig("sdk_version"));
        request.put("custom_discount", String.valueOf(discount));
        // The caller's params go in last, so they override any common key of the same name.
        request.putAll(params);
        RequestExecutor.makeRequestInBackground("POST", "payments/create", request, 0x101101, Payment.class,
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // payInfo is the request map as sent, with the caller's params included.
                        callback.onGetOrderResult("id", request, ((Payment) response).toFlatMap());
                    }

                    @Override
                    public void onFail(ServerError error) {
                        // On failure the result is the error's text ("null" for a null error), and
                        // there is no order data.
                        callback.onGetOrderResult(String.valueOf(error), request, null);
                    }
                });
    }
}
