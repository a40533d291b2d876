/*
 * Copies the tapped view's text, with one leading space, into the target TextView; if the method
 * dialog exists, it is dismissed and the payment dialog is refreshed with null.
 */
package com.ixlavik.android.frame.ui;

import android.view.View;
import android.widget.TextView;

final class TextClickListener implements View.OnClickListener {
    final PaymentDialog dialog;
    final TextView textView;

    TextClickListener(PaymentDialog dialog, TextView textView) {
        this.dialog = dialog;
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view must be a TextView, or the cast throws ClassCastException.
        textView.setText(" " + ((TextView) v).getText().toString());
        if (dialog.methodDialog != null) {
            dialog.methodDialog.dismiss();
            PaymentDialog.refreshDialog(dialog, null);
        }
    }
}
