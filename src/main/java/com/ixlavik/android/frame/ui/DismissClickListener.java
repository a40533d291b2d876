/*
 * On click, dismisses the payment dialog's confirmation dialog and then calls
 * PaymentDialog.refreshPayment for that dialog with null.
 */
package com.ixlavik.android.frame.ui;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final PaymentDialog dialog;

    DismissClickListener(PaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.confirmDialog.dismiss();
        PaymentDialog.refreshPayment(dialog, null);
    }
}
