package com.ixlavik.android.frame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixlavik.android.frame.SelectMeThod;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lets the player choose how to pay: a list of the methods offered, each with its rate when it gives a discount.
 * The listener hears the method chosen and its discount, or method -1 when the dialog is closed without a choice.
 */
public class MethodSelectDialog extends Dialog {

    public interface MethodSelectListener {
        void onMethodSelected(int methodId, double discount);
    }

    boolean selected;

    public MethodSelectDialog(Activity activity, String title, ArrayList<SelectMeThod> methods,
            final MethodSelectListener listener) {
        super(activity);
        setTitle(title);
        ArrayList<String> labels = new ArrayList<String>();
        for (SelectMeThod method : methods) {
            // A discount under 1 shows as a percentage of the price: 0.85 is shown as "label
            // 85%". A discount of 1 or more shows the bare label.
            labels.add(method.discount < 1 ? String.format(Locale.US, "%s  %d%%", method.label,
                    Math.round(method.discount * 100)) : method.label);
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new ItemClickListener(this, listener, methods));
        setContentView(list);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing without a choice reports method -1 with discount 0, so the listener
                // always hears exactly one answer.
                if (!selected && listener != null) {
                    listener.onMethodSelected(-1, 0);
                }
            }
        });
    }

    /** A method was chosen (or not): the dialog closes. */
    static void updateSelection(MethodSelectDialog dialog, boolean selected) {
        // Must be set before dismiss(): the dismiss listener reads it to decide whether to report
        // -1.
        dialog.selected = selected;
        dialog.dismiss();
    }
}
