/*
 * Everything is built in the constructor: a card holding two stacked pages, only one of which is
 * visible at a time. The listener's onDialogCreated is called last, once every view with a
 * resource id exists. A single onClick serves every button and tells them apart by identity or by
 * a LoginPluginInfo tag. The account and quick logins show a loading bar and end in
 * ResultCallback, which defers its UI work through plugin.post.
 */
package com.dornero.android.user.frame.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.DeviceUtil;
import com.s1.lib.utils.DrawableUtil;
import com.dornero.android.user.frame.R;
import com.dornero.android.user.frame.UserPlugin;
import com.dornero.android.user.frame.bean.LoginPluginInfo;
import com.dornero.android.user.frame.dialog.UserLoginDialog;

import java.util.List;
import java.util.Random;

/**
 * The login dialog, built in code: a login page (account and password, quick register and login,
 * a button for each login plugin) and a register page. The account login and the quick login run
 * here; the register button, the login plugins and the filling of the saved account go to the
 * dialog listener (the register frame). Back cancels the dialog.
 */
public class LoginDialog extends UserLoginDialog implements View.OnClickListener {

    private final Activity activity;
    private final UserPlugin plugin;
    private final DialogHelper.DialogListener listener;
    /**
     * The source of the quick-login name and password.
     */
    private final Random random = new Random();

    private LinearLayout loginPage;
    private LinearLayout registerPage;
    private EditText username;
    private EditText password;
    private Button loginButton;
    private Button quickLoginButton;
    private Button registerPageButton;
    private Button backButton;

    public LoginDialog(Activity activity, List<LoginPluginInfo> loginPlugins, UserPlugin plugin,
            PluginResultHandler resultHandler, DialogHelper.DialogListener listener) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        this.plugin = plugin;
        this.listener = listener;
        // Recorded so that code holding the dialog can reach the activity through
        // getOwnerActivity.
        setOwnerActivity(activity);

        LinearLayout root = new LinearLayout(activity);
        root.setGravity(Gravity.CENTER);
        // Semi-transparent black backdrop around a light card
        root.setBackgroundColor(0x99000000);
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(0xFFF4F4F4);
        int padding = DeviceUtil.dipToPx(activity, 16);
        card.setPadding(padding, padding, padding, padding);
        // The card is 300 dp wide, and its height follows its content.
        root.addView(card, new LinearLayout.LayoutParams(DeviceUtil.dipToPx(activity, 300), ViewGroup.LayoutParams.WRAP_CONTENT));

        loginPage = page(card, "chat_login_title");
        // The resource ids let code holding the dialog find these fields by id once
        // onDialogCreated has run.
        username = field(loginPage, R.id.username, "chat_login_name_hint", false);
        password = field(loginPage, R.id.password, "chat_login_password_hint", true);
        loginButton = button(loginPage, "chat_login_button", 0xFF2E7D32);
        LinearLayout quickLayout = new LinearLayout(activity);
        // The quick-login button sits in its own layout with an id, so that layout can be found by
        // id as a whole.
        quickLayout.setId(R.id.quickly_login_layout);
        quickLayout.setOrientation(LinearLayout.VERTICAL);
        loginPage.addView(quickLayout);
        quickLoginButton = button(quickLayout, "chat_quickly_login_button", 0xFFEF6C00);
        registerPageButton = button(loginPage, "chat_register_button", 0xFF1565C0);
        // Plugin buttons get colour 0, so the icon selector set next is their only background, and
        // the info in each tag routes its clicks.
        for (LoginPluginInfo info : loginPlugins) {
            Button method = button(loginPage, null, 0);
            method.setText(info.description);
            method.setBackgroundDrawable(DrawableUtil.newSelector(plugin.getDrawable(info.iconNormal),
                    plugin.getDrawable(info.iconOnClick)));
            method.setTag(info);
        }

        registerPage = page(card, "chat_register_button");
        // Hidden at first; onClick swaps the visibility of the two pages.
        registerPage.setVisibility(View.GONE);
        field(registerPage, R.id.register_edit_login_name, "chat_login_name_hint", false);
        field(registerPage, R.id.register_edit_password, "chat_login_password_hint", true);
        field(registerPage, R.id.register_edit_password_confirm, "chat_register_password_confirm_hint", true);
        // The register button has an id but no field, so its click reaches the final else branch
        // and goes to the listener.
        button(registerPage, "chat_register_button", 0xFF1565C0).setId(R.id.register);
        backButton = button(registerPage, "chat_back", 0xFF757575);

        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Called last, after setContentView, so every view the listener may look up is already in
        // place.
        listener.onDialogCreated(this, DialogHelper.DIALOG_LOGIN);
    }

    private LinearLayout page(LinearLayout card, String titleKey) {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(plugin.getString(titleKey));
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        page.addView(title);
        card.addView(page);
        return page;
    }

    private EditText field(LinearLayout page, int id, String hintKey, boolean secret) {
        EditText field = new EditText(activity);
        field.setId(id);
        field.setSingleLine(true);
        field.setHint(plugin.getString(hintKey));
        field.setTextColor(Color.BLACK);
        if (secret) {
            // Masks the typed characters as a password.
            field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        page.addView(field, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return field;
    }

    /** A button with white text on the colour (none when 0: the caller sets the background). */
    private Button button(LinearLayout page, String textKey, int color) {
        Button button = new Button(activity);
        if (textKey != null) {
            button.setText(plugin.getString(textKey));
        }
        if (color != 0) {
            button.setBackgroundColor(color);
        }
        button.setTextColor(Color.WHITE);
        button.setOnClickListener(this);
        // Each button is 44 dp tall and sits 8 dp below the view before it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dipToPx(activity, 44));
        params.topMargin = DeviceUtil.dipToPx(activity, 8);
        page.addView(button, params);
        return button;
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            UserPlugin.LoginParams params = new UserPlugin.LoginParams();
            params.username = username.getText().toString().trim();
            // Both values are trimmed; empty values are still sent, since nothing checks them
            // here.
            params.password = password.getText().toString().trim();
            params.callback = new ResultCallback(this);
            // ResultCallback.run closes this bar whatever the outcome.
            plugin.showLoadingBar(activity);
            plugin.ledouLoginAction(params);
        } else if (v == quickLoginButton) {
            // A new account with a made-up name and password, which the login page shows from then on
            UserPlugin.LoginParams params = new UserPlugin.LoginParams();
            // "u" plus seven digits in 1000000..9999999 (nextInt returning 0 gives u1000000); the
            // password has six digits in 100000..999999.
            params.username = "u" + (1000000 + random.nextInt(9000000));
            params.password = String.valueOf(100000 + random.nextInt(900000));
            params.callback = new ResultCallback(this);
            plugin.showLoadingBar(activity);
            plugin.quicklyLogin(params);
        } else if (v == registerPageButton || v == backButton) {
            // Back shows the login page and hides the register page; the register-page button does
            // the reverse.
            loginPage.setVisibility(v == backButton ? View.VISIBLE : View.GONE);
            registerPage.setVisibility(v == backButton ? View.GONE : View.VISIBLE);
        } else if (v.getTag() instanceof LoginPluginInfo) {
            // Each plugin button's tag is its LoginPluginInfo.
            listener.onLoginRequested((LoginPluginInfo) v.getTag());
        } else {
            // Any other button, here the register page's submit button, goes to the listener.
            listener.onClick(v);
        }
    }

    /** Ends an account or quick login: closes the loading bar, then the dialog, or tells why it failed. */
    private static final class ResultCallback implements UserPlugin.LoginCallback, Runnable {
        final LoginDialog dialog;
        /**
         * Stored by onResult and read later in run.
         */
        int result;
        String message;

        ResultCallback(LoginDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onResult(int result, String message) {
            this.result = result;
            this.message = message;
            // Posting means the loading bar and dialog are touched only from a posted task, not
            // from whoever calls onResult.
            dialog.plugin.post(this);
        }

        @Override
        public void run() {
            dialog.plugin.closeLoadingBar();
            // Any result other than success keeps the dialog open so the player can try again.
            if (result == RESULT_SUCCESS) {
                dialog.dismiss();
            } else {
                // The toast shows the failure string, a space and the message as given, which
                // reads "null" when none came.
                dialog.plugin.makeToast(dialog.plugin.getString("chat_login_failed") + " " + message);
            }
        }
    }
}
