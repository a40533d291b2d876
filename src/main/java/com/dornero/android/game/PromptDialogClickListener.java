/*
 * Handles the prompt's agree button: it calls the stored listener with the checkbox as its view,
 * saves the agree flag only if the box is checked, then dismisses. Agreeing without ticking the
 * box means the prompt appears again next time.
 */
package com.dornero.android.game;

import android.content.DialogInterface;

import com.s1.lib.utils.PreferenceUtil;

final class PromptDialogClickListener implements DialogInterface.OnClickListener {
    final FlowPromptChecker owner;

    PromptDialogClickListener(FlowPromptChecker p) {
        this.owner = p;
    }

    @Override
    public final void onClick(DialogInterface d, int w) {
        if (owner.clickListener != null) {
            owner.clickListener.onClick(owner.agreeCheckBox);
        }

        // 记录用户的选择
        if (owner.agreeCheckBox != null && owner.agreeCheckBox.isChecked()) {
            PreferenceUtil.putBoolean("flow_prompt_agree_flag", true);
        }

        if (d != null) {
            d.dismiss();
        }
    }
}
