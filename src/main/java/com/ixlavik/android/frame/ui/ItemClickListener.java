package com.ixlavik.android.frame.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixlavik.android.frame.SelectMeThod;

import java.util.ArrayList;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final MethodSelectDialog dialog;
    final MethodSelectDialog.MethodSelectListener selectListener;
    final ArrayList methods;

    ItemClickListener(MethodSelectDialog methodSelectDialog, MethodSelectDialog.MethodSelectListener methodSelectListener, ArrayList arrayList) {
        this.dialog = methodSelectDialog;
        this.selectListener = methodSelectListener;
        this.methods = arrayList;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (this.selectListener != null && this.methods != null) {
            this.selectListener.onMethodSelected(((SelectMeThod) this.methods.get(position)).methodid, ((SelectMeThod) this.methods.get(position)).discount);
            MethodSelectDialog.updateSelection(dialog, true);
        }
    }
}
