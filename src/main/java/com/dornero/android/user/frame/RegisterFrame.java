/*
 * Drives the register and saved-login dialogs for a UserPlugin. fillSavedAccount prefills a login
 * dialog from the plugin's user helper. submitRegister reads the register dialog's fields and
 * checks the name and password rules; if they pass, it shows the loading bar and calls
 * plugin.register with a RegisterResultCallback, whose result is posted back to close the bar and
 * dismiss the dialog. setDialog must be given the register dialog before a register click reaches
 * submitRegister through the listener field.
 */
package com.dornero.android.user.frame;

import android.app.Dialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.user.frame.ui.DialogHelper;

import java.io.UnsupportedEncodingException;

/**
 * Register frame
 * 
 */
public final class RegisterFrame {

    public RegisterFrame(UserPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Shared with FrameEventListener, LoginRunnable and RegisterResultRunnable, which all reach
     * the plugin through this frame.
     */
    final UserPlugin plugin;
    /**
     * The register dialog; it is null until setDialog is called, and both submitRegister and
     * RegisterResultRunnable read it.
     */
    Dialog dialog;

    /**
     * Fill saved username/password to the view
     * 
     * @param dialog
     */
    void fillSavedAccount(Dialog dialog) {
        String lastUsername = plugin.getUserHelper().getLastUsername();
        String quickPassword = plugin.getUserHelper().getQuickPassword();
        String quickLoginName = plugin.getUserHelper().getQuickLoginName();

        TextView tvUsername = (TextView) dialog.findViewById(R.id.username);
        EditText etPassword = (EditText) dialog.findViewById(R.id.password);
        // With no saved username nothing is filled, so the fields keep their defaults and the
        // quick-login layout stays visible.
        if (!TextUtils.isEmpty(lastUsername)) {
            if (tvUsername != null) {
                tvUsername.setText(lastUsername);
            }
            if (etPassword != null) {
                // The real password is shown as plain text only when a quick password exists and
                // the quick-login name equals the last username. For example, last user abc123
                // with quick name abc123 shows its password, while a different quick name gets six
                // masked asterisks.
                if (quickLoginName != null
                        && lastUsername.equals(quickLoginName)
                        && quickPassword != null) {
                    etPassword.setText(quickPassword);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                    etPassword.setText("******");
                }
            }
            // Once a saved user is filled in, the quick-login option is hidden.
            View quicklyLogin = dialog.findViewById(R.id.quickly_login_layout);
            if (quicklyLogin != null) {
                quicklyLogin.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Listener for the dialog events of the frame
     */
    DialogHelper.DialogListener listener = new FrameEventListener(this);

    /**
     * Reads three fields of the register dialog, so the dialog must be set and hold those views.
     * The checks run in a fixed order, and the first failing rule shows its toast and stops.
     */
    void submitRegister() {
        TextView tvLoginName = (TextView) dialog.findViewById(R.id.register_edit_login_name);
        TextView tvPassword = (TextView) dialog.findViewById(R.id.register_edit_password);
        TextView tvPasswordConfirm = (TextView) dialog
                .findViewById(R.id.register_edit_password_confirm);

        // Values are trimmed, so leading or trailing spaces never count toward lengths, patterns
        // or the confirm comparison.
        String loginName = tvLoginName.getText().toString().trim();
        String password = tvPassword.getText().toString().trim();
        String passwordConfirm = tvPasswordConfirm.getText().toString().trim();

        // Any exception while checking or starting the request is caught and closes the loading
        // bar, even if the bar was not yet shown.
        try {
            // 用户名
            if (TextUtils.isEmpty(loginName)) {
                plugin.makeToast(plugin.getString("chat_login_failed_name_empty"));
                return;
            }

            // The name must be 6 to 16 GBK bytes inclusive; for example, abc12 is 5 bytes and is
            // rejected. Since only ASCII letters and digits pass the next rule, the byte count
            // equals the character count for any accepted name. If GBK is unsupported, this length
            // rule is skipped.
            try {
                if (loginName.getBytes("gbk").length < 6
                        || loginName.getBytes("gbk").length > 16) {
                    plugin.makeToast(plugin.getString("chat_register_username_invalid_0"));
                    return;
                }
            } catch (UnsupportedEncodingException ignore) {
            }

            // Only letters and digits are allowed. A name of only digits, such as 123456, is
            // rejected next, and one starting with a digit, such as 1abcde, is rejected by the
            // third rule.
            if (!loginName.matches("[a-zA-Z0-9]{0,16}")) {
                plugin.makeToast(plugin.getString("chat_register_username_invalid_1"));
                return;
            } else if (loginName.matches("[0-9]{0,16}")) {
                plugin.makeToast(plugin.getString("chat_register_username_invalid_2"));
                return;
            } else if (!loginName.substring(0, 1).matches("[a-zA-Z]{1}")) {
                plugin.makeToast(plugin.getString("chat_register_username_invalid_4"));
                return;
            }

            // 密码
            if (TextUtils.isEmpty(password)) {
                plugin.makeToast(plugin.getString("chat_login_failed_password_empty"));
                return;
            }
            // Compared after trimming, so the confirmation must match the trimmed password
            // exactly.
            if (!password.equals(passwordConfirm)) {
                plugin.makeToast(plugin.getString("chat_register_password_not_equal"));
                return;
            }
            // Length is counted in characters, 6 to 20 inclusive; for example, abc12 fails here,
            // while abc_123 passes and then meets the character rule.
            if (password.length() < 6 || password.length() > 20) {
                plugin.makeToast(plugin.getString("chat_register_password_invalid_1"));
                return;
            }
            // 6~20位数字、字母或"_"
            if (!password.matches("[a-zA-Z0-9_]{0,20}")) {
                // Reached when the password holds anything other than letters, digits or
                // underscore, for example abc-123.
                plugin.makeToast(plugin.getString("chat_register_password_invalid_2"));
                return;
            }

            // The request carries the trimmed name and password, and RegisterResultCallback posts
            // the outcome back to this frame.
            UserPlugin.LoginParams req = new UserPlugin.LoginParams();
            req.username = loginName;
            req.password = password;
            req.callback = new RegisterResultCallback(this);

            // The bar is shown before the request is sent, and RegisterResultRunnable closes it
            // for either result code.
            plugin.showLoadingBar(plugin.getActivity());
            plugin.register(req);
        } catch (Exception ex) {
            if (SkynetConfig.DEBUG_VERSION) {
                ex.printStackTrace();
            }
            plugin.closeLoadingBar();
        }
    }

    /**
     * Applies the same checks, in the same order, to values passed in, without reading the dialog
     * and without the outer catch that closes the loading bar.
     */
    private void validateAndRegister(String loginName, String password, String passwordConfirm) {
        // 用户名
        if (TextUtils.isEmpty(loginName)) {
            plugin.makeToast(plugin.getString("chat_login_failed_name_empty"));
            return;
        }

        try {
            if (loginName.getBytes("gbk").length < 6
                    || loginName.getBytes("gbk").length > 16) {
                plugin.makeToast(plugin.getString("chat_register_username_invalid_0"));
                return;
            }
        } catch (UnsupportedEncodingException ignore) {
        }

        if (!loginName.matches("[a-zA-Z0-9]{0,16}")) {
            plugin.makeToast(plugin.getString("chat_register_username_invalid_1"));
            return;
        } else if (loginName.matches("[0-9]{0,16}")) {
            plugin.makeToast(plugin.getString("chat_register_username_invalid_2"));
            return;
        } else if (!loginName.substring(0, 1).matches("[a-zA-Z]{1}")) {
            plugin.makeToast(plugin.getString("chat_register_username_invalid_4"));
            return;
        }

        // 密码
        if (TextUtils.isEmpty(password)) {
            plugin.makeToast(plugin.getString("chat_login_failed_password_empty"));
            return;
        }
        if (!password.equals(passwordConfirm)) {
            plugin.makeToast(plugin.getString("chat_register_password_not_equal"));
            return;
        }
        if (password.length() < 6 || password.length() > 20) {
            plugin.makeToast(plugin.getString("chat_register_password_invalid_1"));
            return;
        }
        if (!password.matches("[a-zA-Z0-9_]{0,20}")) {
            plugin.makeToast(plugin.getString("chat_register_password_invalid_2"));
            return;
        }

        UserPlugin.LoginParams req = new UserPlugin.LoginParams();
        req.username = loginName;
        req.password = password;
        req.callback = new RegisterResultCallback(this);

        plugin.showLoadingBar(plugin.getActivity());
        plugin.register(req);
    }

    /**
     * Must be called before submitRegister runs or a register result arrives, since both read this
     * dialog.
     */
    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Receives the results of the login plugins
     */
    PluginResultHandler resultHandler = new LoginPluginResultHandler(this);
}
