/*
 * On a tap, replaces the chosen entry's default_value with the result of PaymentDialog.adjustValue
 * at the dialog's rate, then reports the entry's identifier and new value to selectListener.
 */
package com.ixlavik.android.frame.ui;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectListener implements AdapterView.OnItemClickListener {
    final PaymentDialog dialog;

    ItemSelectListener(PaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (dialog.selectListener != null && dialog.methodList != null) {
            // The result is written back into the list, so tapping the same item again feeds the
            // already adjusted value into adjustValue once more.
            dialog.methodList.get(position).default_value = PaymentDialog.adjustValue(dialog, dialog.methodList.get(position).default_value, dialog.rate);
            dialog.selectListener.onSelected(dialog.methodList.get(position).identifier, dialog.methodList.get(position).default_value);
        }
    }
}
