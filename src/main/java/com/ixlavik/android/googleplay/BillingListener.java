/*
 * Billing service callback that GooglePlayPlugin.onAppInit installs. When the service connects, it
 * queries the "inapp" purchases through the BillingHelper of the stored activity. Disconnects are
 * ignored, and remote or JSON failures are only printed.
 */
package com.ixlavik.android.googleplay;

import android.app.Activity;
import android.os.RemoteException;

import com.ixlavik.android.googleplay.billing.BillingHelper;

import org.json.JSONException;

final class BillingListener implements BillingHelper.BillingCallback {
    final GooglePlayPlugin plugin;
    final Activity activity;

    BillingListener(GooglePlayPlugin googlePlayPlugin, Activity activity) {
        this.plugin = googlePlayPlugin;
        this.activity = activity;
    }

    @Override
    public final void onServiceDisconnected() {
    }

    @Override
    public final void onServiceConnected() {
        try {
            BillingHelper.getInstance(activity).queryPurchases("inapp");
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }
}
