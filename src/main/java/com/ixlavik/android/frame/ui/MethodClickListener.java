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

    MethodClickListener(PaymentDialog dialog, ImageView imageView, TextView textView, TextView textView2) {
        this.dialog = dialog;
        this.icon = imageView;
        this.methodText = textView;
        this.valueText = textView2;
    }

    @Override
    public final void onClick(View v) {
        ChargeMethod method = (ChargeMethod) v.getTag();
        icon.setImageDrawable(dialog.loadIcon((String) dialog.iconNames.get(method.identifier), (String) dialog.iconNames.get(method.identifier)));
        methodText.setText(method.name);
        valueText.setText("");
        dialog.selectedMethod = method;
        if (dialog.methodDialog != null) {
            dialog.methodDialog.dismiss();
            PaymentDialog.refreshDialog(dialog, null);
        }
    }
}
