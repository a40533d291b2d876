/*
 * Applies a tapped payment method to the dialog's summary views. The clicked view's tag must be a
 * ChargeMethod: its identifier picks an entry from iconNames for the icon, and its name fills the
 * method label. The value label is cleared and the method is stored in dialog.selectedMethod. If
 * the method picker exists, it is dismissed and the dialog is refreshed.
 */
package com.ixlavik.android.frame.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.android.frame.bean.ChargeMethod;

final class MethodClickListener implements View.OnClickListener {
    final PaymentDialog dialog;
    final ImageView icon;
    final TextView methodText;
    final TextView valueText;

    MethodClickListener(PaymentDialog dialog, ImageView icon, TextView methodText, TextView valueText) {
        this.dialog = dialog;
        this.icon = icon;
        this.methodText = methodText;
        this.valueText = valueText;
    }

    @Override
    public final void onClick(View v) {
        // Any view wired to this listener needs a ChargeMethod tag; another tag type throws
        // ClassCastException, and a missing tag makes method null.
        ChargeMethod method = (ChargeMethod) v.getTag();
        icon.setImageDrawable(dialog.loadIcon(dialog.iconNames.get(method.identifier), dialog.iconNames.get(method.identifier)));
        methodText.setText(method.name);
        valueText.setText("");
        dialog.selectedMethod = method;
        if (dialog.methodDialog != null) {
            dialog.methodDialog.dismiss();
            PaymentDialog.refreshDialog(dialog, null);
        }
    }
}
