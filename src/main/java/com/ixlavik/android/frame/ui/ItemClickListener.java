/*
 * Passes a tap in the payment method list to the MethodSelectListener, with the methodid and
 * discount of the entry at that position, and then calls MethodSelectDialog.updateSelection with
 * true.
 */
package com.ixlavik.android.frame.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixlavik.android.frame.SelectMeThod;

import java.util.ArrayList;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final MethodSelectDialog dialog;
    final MethodSelectDialog.MethodSelectListener selectListener;
    final ArrayList<SelectMeThod> methods;

    ItemClickListener(MethodSelectDialog dialog, MethodSelectDialog.MethodSelectListener selectListener, ArrayList<SelectMeThod> methods) {
        this.dialog = dialog;
        this.selectListener = selectListener;
        this.methods = methods;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // If the listener or the list is null, the tap is ignored and updateSelection is not
        // called. The position is used as a direct index, so the list must follow the adapter's
        // item order.
        if (this.selectListener != null && this.methods != null) {
            this.selectListener.onMethodSelected(this.methods.get(position).methodid, this.methods.get(position).discount);
            MethodSelectDialog.updateSelection(dialog, true);
        }
    }
}
