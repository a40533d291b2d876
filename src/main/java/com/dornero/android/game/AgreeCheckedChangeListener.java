package com.dornero.android.game;

import android.widget.CompoundButton;

import com.s1.lib.utils.LogUtil;

/**
 * The "do not show again" box of the data-usage notice. It only logs; the "agree" button reads the
 * box and stores the flag.
 */
final class AgreeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final FlowPromptChecker owner;

    AgreeCheckedChangeListener(FlowPromptChecker p) {
        this.owner = p;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Logging only; checking or unchecking stores nothing until the agree button is pressed.
        LogUtil.d("FlowPromptChecker", "do not show again: " + isChecked);
    }
}
