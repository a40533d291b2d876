package support;

import android.content.Context;
import android.content.Intent;

import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.plugin.PluginManager2;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A second payment method for the tests, registered as a game registers one at run time: method 31, third-party.
 * It is offered only while a test says so (withdraw it after the test), and pays at once, recording what it paid.
 */
public class WalletPlugin extends DynamicPaymentPlugin {

    public static final int METHOD = 31;
    /**
     * volatile because the SDK reads it from its own threads through shouldFilter.
     */
    public static volatile boolean offered;
    public static final List<HashMap<String, Object>> paid = new CopyOnWriteArrayList<HashMap<String, Object>>();

    public static void offer(Context context) {
        offered = true;
        // Registered only once per process. Later offers just set the flag.
        if (PluginManager2.getInstance(context).getPlugin(WalletPlugin.class.getName()) == null) {
            PaymentMethod method = new PaymentMethod();
            method.methodId = METHOD;
            method.methodLabelStringId = "Wallet";
            method.isThirdPartPay = true;
            method.priority = 1;
            PaymentPlugin.registerPaymentPlugin(context, WalletPlugin.class, method);
        }
    }

    @Override
    protected void onInitialize(Context appContext) {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean shouldFilter(HashMap<String, Object> payConfig) {
        // While not offered, the method is filtered out of the methods shown.
        return !offered;
    }

    @Override
    public int getCreateOrderPoint(PaymentMethod method) {
        return 4;
    }

    @Override
    public void pay(HashMap<String, Object> params, PluginResultHandler resultHandler) {
        // Keeps the params map itself, not a copy.
        paid.add(params);
        // Reports OK at once, without any screen or server call.
        resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
    }

    @Override
    public boolean isTransactionSuccess(int requestCode, int responseCode, Intent data) {
        // Always false, so no activity result counts as a payment by this method.
        return false;
    }
}
