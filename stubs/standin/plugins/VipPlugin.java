/*
 * Stands in for the SDK's VIP plugin ("vip"): the player's VIP state, privileges and givens come from the platform's
 * VIP service (standin.ServiceEndpoints, vip/*); its screens are plain dialogs: the VIP offer (one line a plan, then
 * "More privileges"), the phone binding and the network notice. A VIP plan is bought through the service, which
 * answers every purchase "not paid".
 */
package standin.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.InputType;
import android.widget.EditText;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.VipInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

public final class VipPlugin extends Plugin implements VipInterface {

    /** The statusCode of a CANCEL when the player asks for more privileges (Skynet.OPEN_VIP_STATE_CLICK_MORE_PRIVILEGE). */
    static final int CLICK_MORE_PRIVILEGE = 10;

    /** The player's VIP level, as last read. */
    private volatile int level;

    @Override
    protected void onInitialize(Context appContext) {
    }

    private static Map<String, String> param(String name, Object value) {
        return Collections.singletonMap(name, String.valueOf(value));
    }

    /** OK with the service's {status, level, phone}. */
    @Override
    public void getVipInfo(PluginResultHandler callback) {
        ServiceCall.send("GET", "vip/info", null, new ServiceCall(callback) {
            @Override
            void ok(String text) throws Exception {
                level = new JSONObject(text).getInt("level");
                answer(PluginResult.Status.OK, text);
            }
        });
    }

    /** KEY_VID: the player's VIP level as last read. */
    @Override
    public Object getVipInfo(String key) {
        return KEY_VID.equals(key) ? Integer.valueOf(level) : null;
    }

    @Override
    public void getVipFunctionOfPrivilege(PluginResultHandler callback) {
        ServiceCall.send("GET", "vip/privileges", param("kind", "function"), new ServiceCall(callback));
    }

    @Override
    public void getVipPurchaseOfPrivilege(PluginResultHandler callback) {
        ServiceCall.send("GET", "vip/privileges", param("kind", "purchase"), new ServiceCall(callback));
    }

    @Override
    public void getAllPrivilege(PluginResultHandler callback) {
        ServiceCall.send("GET", "vip/privileges", param("kind", "unused"), new ServiceCall(callback));
    }

    @Override
    public void useVipPrivilege(String vipPrivilegeId, PluginResultHandler callback) {
        ServiceCall.send("POST", "vip/use_privilege", param("id", vipPrivilegeId), new ServiceCall(callback));
    }

    @Override
    public void getEverydayGiven(PluginResultHandler callback) {
        ServiceCall.send("POST", "vip/given", param("type", "everyday"), new ServiceCall(callback));
    }

    @Override
    public void getUpgradeGiven(PluginResultHandler callback) {
        ServiceCall.send("POST", "vip/given", param("type", "upgrade"), new ServiceCall(callback));
    }

    @Override
    public void getOpenGiven(PluginResultHandler callback) {
        ServiceCall.send("POST", "vip/given", param("type", "open"), new ServiceCall(callback));
    }

    /** Buys the VIP plan of that many months. */
    @Override
    public void purchaseVip(Activity act, int months, PluginResultHandler callback) {
        ServiceCall.send("POST", "vip/purchase", param("months", months), new ServiceCall(callback));
    }

    /**
     * The offer of the service's plans under the title (prices: the callers give none, the plans carry theirs): a plan
     * chosen is bought, "More privileges" is a CANCEL with statusCode 10, closing the dialog a CANCEL.
     */
    @Override
    public void showOpenVipView(final Activity activity, final String vipTips, String[] prices, final PluginResultHandler callback) {
        ServiceCall.send("GET", "vip/privileges", param("kind", "purchase"), new ServiceCall(callback) {
            @Override
            void ok(String text) throws Exception {
                final JSONArray plans = new JSONObject(text).getJSONArray("plans");
                final String[] lines = new String[plans.length() + 1];
                for (int i = 0; i < plans.length(); i++) {
                    JSONObject plan = plans.getJSONObject(i);
                    lines[i] = plan.getInt("months") + " months: " + plan.getString("price") + " " + plan.getString("currency");
                }
                lines[plans.length()] = "More privileges";
                new AlertDialog.Builder(activity).setTitle(vipTips != null ? vipTips : "VIP")
                        .setItems(lines, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which < plans.length()) {
                                    purchaseVip(activity, plans.optJSONObject(which).optInt("months"), callback);
                                } else {
                                    JSONObject more = new JSONObject();
                                    try {
                                        more.put("statusCode", CLICK_MORE_PRIVILEGE);
                                    } catch (Exception e) {
                                        throw new IllegalStateException(e);
                                    }
                                    answer(PluginResult.Status.CANCEL, more);
                                }
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                answer(PluginResult.Status.CANCEL, null);
                            }
                        }).show();
            }
        });
    }

    /** A phone number field: "Bind" binds the number at the service; "Cancel" (where allowed) is a CANCEL. */
    @Override
    public void showBindPhoneView(final Activity activity, final boolean canCancel, final PluginResultHandler callback) {
        post(new Runnable() {
            @Override
            public void run() {
                final EditText phone = new EditText(activity);
                phone.setInputType(InputType.TYPE_CLASS_PHONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Bind your phone").setView(phone)
                        .setCancelable(canCancel).setPositiveButton("Bind", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ServiceCall.send("POST", "vip/bind_phone", param("mobile", phone.getText()), new ServiceCall(callback));
                            }
                        });
                if (canCancel) {
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
                        }
                    });
                }
                builder.show();
            }
        });
    }

    /** Tells the player that VIP needs the network: "Settings" opens the network settings. */
    @Override
    public void showVipConnNetDialog(final Activity act) {
        post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(act).setMessage("VIP needs a network connection")
                        .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                act.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                            }
                        }).setNegativeButton("Cancel", null).show();
            }
        });
    }
}
