package com.ixlavik.android.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The transparent activity a purchase runs over: the payment-method plugin opens the store's purchase screen from
 * it, and the screen's answer comes back here to the framework. It closes when the purchase ends.
 */
public class PayProxyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework's pending purchase continues from here. With none pending, it finishes
        // this activity at once.
        PaymentPlugin.getInstance().onPayActivityCreated(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the framework, whatever its request code.
        PaymentPlugin.getInstance().onPayActivityResult(requestCode, resultCode, data);
    }
}
