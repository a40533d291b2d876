/*
 * Validates the registration form when the submit layout is clicked and, if every check passes,
 * disables submit and sends the name and phone number. The checks run in a fixed order. The first
 * failure shows its localized tip as a toast and returns, leaving submit enabled.
 */
package com.dornero.android.activity.impl;

import android.text.TextUtils;
import android.view.View;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.utils.DeviceUtil;
import com.dornero.android.activity.ui.FormDialog;

final class SubmitClickListener implements FormDialog.FormClickListener {
    final RegistInfoDialog owner;

    SubmitClickListener(RegistInfoDialog rid) {
        this.owner = rid;
    }

    @Override
    public final void onClick(View v) {
        String tips;
        // Only the submit layout's id is handled; clicks from any other view fall through the
        // switch and do nothing.
        switch (v.getId()) {
        case 10017: //submit
            String name = owner.nameInput.getText().toString();
            String phoneNumber = owner.phoneInput.getText().toString();
            if (TextUtils.isEmpty(name)) {
                tips = owner.resourceManager.getString("tips_name_is_null");
                owner.showToast(tips);
                return;
            }
            
            // A name of exactly 10 characters is accepted; 11 is rejected.
            if (name.length() > 10) {
                tips = owner.resourceManager.getString("tips_limit_name_length");
                owner.showToast(tips);
                return;
            }
            
            if (TextUtils.isEmpty(phoneNumber)) {
                tips = owner.resourceManager.getString("tips_phone_is_null");
                owner.showToast(tips);
                return;
            }
            // Requires exactly eleven digits with no spaces or signs; a ten-digit "1381234567"
            // stops here.
            if (!phoneNumber.matches("^\\d{11}$")) {
                tips = owner.resourceManager.getString("tips_match_11_number");
                owner.showToast(tips);
                return;
            }
            // Given eleven digits, the optional prefix must be present, so the number must begin
            // with 13, 15 or 18: "13812345678" passes, "17012345678" fails.
            if (!phoneNumber.matches("^((13)|(15)|(18))?\\d{9}$")) {
                tips = owner.resourceManager.getString("tips_phone_format_is_wrong");
                owner.showToast(tips);
                return;
            }
            
            if (!DeviceUtil.isNetworkAvailable(SkynetCache.get().getApplicationContext())) {
                tips = owner.resourceManager.getString("tips_network_is_wrong");
                owner.showToast(tips);
                return;
            }
            
            // Disabled before the request to block repeat submits; SubmitResultCallback re-enables
            // it on success or failure.
            owner.submitLayout.setEnabled(false);
            ActivityRequests.submitRegistration(name, phoneNumber, new SubmitResultCallback(this, name,phoneNumber));
            break;
        }
    }
}
