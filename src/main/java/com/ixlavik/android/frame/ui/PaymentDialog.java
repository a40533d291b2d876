/*
 * Builds a charge page from views made in code and reports the player's choice to a
 * SelectListener. show() fills the shared fields amountText, valueText and the two Dialog
 * references, so it must run before amount() or the refresh helpers are used. The picked amount
 * lives only as the text of amountText and is parsed back by amount(). refreshDialog shows that
 * amount times rate, and refreshPayment sends it to the listener with the selected method's
 * identifier, starting from the first method in the list.
 */
package com.ixlavik.android.frame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.android.frame.bean.ChargeMethod;
import com.s1.lib.internal.ResourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The online charge page, built in code on the main thread. With several amounts the player picks the amount and
 * the method in pop-ups, sees what it costs and pays; with one amount the page lists the methods with what each
 * charges, and a tap pays with it. The listener hears each payment asked for (the method's id as text, the value)
 * and the page's close.
 */
public class PaymentDialog {

    /**
     * onSelected gets the method's identifier and the amount already multiplied by the rate and
     * rounded to the cent; onClosed gets no data.
     */
    public interface SelectListener {
        void onSelected(String identifier, float value);

        void onClosed();
    }

    final Activity activity;
    final ResourceManager resources;
    final List<Float> amounts;
    /**
     * confirmDialog holds the page itself; methodDialog holds only the latest amount or method
     * pop-up.
     */
    Dialog confirmDialog;
    Dialog methodDialog;
    SelectListener selectListener;
    List<ChargeMethod> methodList;
    /**
     * Multiplier applied to every shown or reported value, so 1 leaves amounts unchanged.
     */
    float rate;
    Map<String, String> iconNames;
    ChargeMethod selectedMethod;
    private TextView amountText;
    private TextView valueText;

    public PaymentDialog(Activity activity, ResourceManager resources, List<ChargeMethod> methods, List<Float> amounts,
            float rate, Map<String, String> iconNames, SelectListener listener) {
        this.activity = activity;
        this.resources = resources;
        this.methodList = methods;
        this.amounts = amounts;
        this.rate = rate;
        this.iconNames = iconNames;
        this.selectListener = listener;
        // An empty method list throws IndexOutOfBoundsException here, before anything is shown.
        this.selectedMethod = methods.get(0);
    }

    public void show() {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(text(resources.getString("charge_title")));
        // The leading space is stripped again by trim() in amount(); amounts must be non-empty or
        // get(0) throws.
        amountText = text(" " + format(amounts.get(0)));
        page.addView(row(text(resources.getString("charge_amount")), amountText));
        // With a single amount there is nothing to pick, so the methods are listed directly and
        // valueText stays null.
        if (amounts.size() == 1) {
            List<String> labels = new ArrayList<String>();
            for (ChargeMethod method : methodList) {
                // Labels price each method by its own default_value at the rate, not by the amount
                // shown above.
                labels.add(method.name + "  " + format(adjustValue(this, method.default_value, rate)));
            }
            ListView list = new ListView(activity);
            list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, labels));
            list.setOnItemClickListener(new ItemSelectListener(this));
            page.addView(list);
        } else {
            amountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAmounts();
                }
            });
            final ImageView icon = new ImageView(activity);
            // A method with no icon name gives null for both file and fallback, so the ImageView
            // stays empty.
            icon.setImageDrawable(loadIcon(iconNames.get(selectedMethod.identifier), iconNames.get(selectedMethod.identifier)));
            final TextView methodText = text(selectedMethod.name);
            valueText = text("");
            LinearLayout methodRow = row(icon, methodText);
            methodRow.addView(valueText);
            methodRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMethods(icon, methodText);
                }
            });
            page.addView(methodRow);
            Button pay = button(resources.getString("charge_pay"));
            pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads selectedMethod when tapped, not when the button is built, so a later
                    // change of method is used.
                    refreshPayment(PaymentDialog.this, selectedMethod);
                }
            });
            page.addView(pay);
        }
        Button close = button(resources.getString("close"));
        close.setOnClickListener(new DismissClickListener(this));
        page.addView(close);
        confirmDialog = new Dialog(activity);
        // The back key cannot close the page; only the close button or close() end it.
        confirmDialog.setCancelable(false);
        confirmDialog.setContentView(page);
        confirmDialog.show();
        // Shows the first amount's price once the views exist; it does nothing when valueText is
        // null.
        refreshDialog(this, null);
    }

    /** Closes the page, as its close button does. */
    public void close() {
        // Reuses the close button's handler with no view, so both ways of closing behave alike.
        new DismissClickListener(this).onClick(null);
    }

    public boolean isShowing() {
        return confirmDialog != null && confirmDialog.isShowing();
    }

    /** The amount picked. */
    float amount() {
        // This works only on text written by format(), whose Locale.US output always uses a dot
        // that parseFloat reads.
        return Float.parseFloat(amountText.getText().toString().trim());
    }

    private void showAmounts() {
        // Each call opens a new pop-up dialog and overwrites methodDialog.
        LinearLayout list = popup();
        for (Float amount : amounts) {
            TextView choice = text(format(amount));
            choice.setOnClickListener(new TextClickListener(this, amountText));
            list.addView(choice);
        }
    }

    private void showMethods(ImageView icon, TextView methodText) {
        LinearLayout list = popup();
        for (ChargeMethod method : methodList) {
            ImageView choiceIcon = new ImageView(activity);
            choiceIcon.setImageDrawable(loadIcon(iconNames.get(method.identifier), iconNames.get(method.identifier)));
            LinearLayout choice = row(choiceIcon, text(method.name));
            // The method rides on the row's tag, so one listener instance type can serve every
            // row.
            choice.setTag(method);
            choice.setOnClickListener(new MethodClickListener(this, icon, methodText, valueText));
            list.addView(choice);
        }
    }

    private LinearLayout popup() {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        methodDialog = new Dialog(activity);
        methodDialog.setContentView(list);
        methodDialog.show();
        return list;
    }

    /** The drawable of the SDK's image file, else of the fallback file; null when neither is there. */
    Drawable loadIcon(String file, String fallback) {
        Drawable icon = file != null ? resources.getDrawable(file) : null;
        // The fallback is tried only when the first lookup yields null and a fallback name was
        // given.
        return icon != null || fallback == null ? icon : resources.getDrawable(fallback);
    }

    /** The page ends with a payment by the method asked for, or, with none, is closed. */
    static void refreshPayment(PaymentDialog dialog, ChargeMethod method) {
        // Without a listener nothing is reported, neither a payment nor a close.
        if (dialog.selectListener == null) {
            return;
        }
        // A null method stands for closing the page without paying.
        if (method == null) {
            dialog.selectListener.onClosed();
        } else {
            // Uses the amount as the text now reads, so the value sent matches the value shown.
            dialog.selectListener.onSelected(method.identifier, adjustValue(dialog, dialog.amount(), dialog.rate));
        }
    }

    /** Shows what the amount picked costs with the method picked. */
    static void refreshDialog(PaymentDialog dialog, Object changed) {
        if (dialog.valueText != null) {
            // Two leading spaces separate the value from the method name in the same row.
            dialog.valueText.setText("  " + format(adjustValue(dialog, dialog.amount(), dialog.rate)));
        }
    }

    /** The value at the rate, to the cent. */
    static float adjustValue(PaymentDialog dialog, float value, float rate) {
        // Example: value 10 and rate 0.95 give 950 after scaling by 100, which rounds to 950 and
        // returns 9.5.
        return Math.round(value * rate * 100) / 100f;
    }

    private static String format(float value) {
        // Locale.US keeps the decimal point a dot whatever the device locale, which amount()
        // depends on.
        return String.format(Locale.US, "%.2f", value);
    }

    private TextView text(CharSequence value) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setPadding(16, 16, 16, 16);
        return view;
    }

    private Button button(String label) {
        Button button = new Button(activity);
        button.setText(label);
        return button;
    }

    private LinearLayout row(View first, View second) {
        LinearLayout row = new LinearLayout(activity);
        row.addView(first);
        row.addView(second);
        return row;
    }
}
