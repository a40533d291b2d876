/*
 * Builds its view tree in onCreate and keeps both fields and the button for the later callbacks. A
 * click disables the button and hands the trimmed texts to GamePlugin.postFeedback, with this
 * activity as the handler. onHandlePluginResult then either finishes the activity or enables the
 * button again, so the button cannot start a second request until the first has answered.
 */
package com.dornero.android.impl.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dornero.android.game.GamePlugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.DeviceUtil;

/**
 * The SDK's feedback screen, built in code: a contact field, the message and a send button that
 * posts them through GamePlugin.postFeedback. Sent, it says so and closes; failed, it shows why and
 * lets the player send again. GamePlugin.showFeedbackPage starts it.
 */
public class SkynetFeedbackActivity extends Activity implements View.OnClickListener, PluginResultHandler {

    /**
     * Held as fields because onClick reads their text, and the result handler touches the button,
     * long after onCreate returns.
     */
    EditText contactEdit;
    EditText contentEdit;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GamePlugin plugin = GamePlugin.getInstance();
        setTitle(plugin.getString("feedback_title"));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DeviceUtil.dipToPx(this, 16);
        layout.setPadding(padding, padding, padding, padding);

        contactEdit = new EditText(this);
        // The contact is a single line; the message field below may grow to many.
        contactEdit.setSingleLine();
        contactEdit.setHint(plugin.getString("feedback_contact_hint"));
        layout.addView(contactEdit);

        contentEdit = new EditText(this);
        // At least four lines tall, with text starting at the top rather than centred vertically.
        contentEdit.setMinLines(4);
        contentEdit.setGravity(Gravity.TOP);
        contentEdit.setHint(plugin.getString("feedback_content_hint"));
        layout.addView(contentEdit);

        submitButton = new Button(this);
        submitButton.setText(plugin.getString("feedback_submit"));
        submitButton.setOnClickListener(this);
        layout.addView(submitButton);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        // Disabled before the request so repeated taps send nothing more; only a failed answer
        // enables it again.
        submitButton.setEnabled(false);
        // Trimmed, so text of only spaces is sent as an empty string; no empty check happens here.
        GamePlugin.getInstance().postFeedback(contactEdit.getText().toString().trim(),
                contentEdit.getText().toString().trim(), this);
    }

    /** The answer of the feedback request, on the main thread. */
    @Override
    public void onHandlePluginResult(PluginResult result) {
        GamePlugin plugin = GamePlugin.getInstance();
        if (result.getStatus() == PluginResult.Status.OK) {
            Toast.makeText(this, plugin.getString("feedback_sent"), Toast.LENGTH_SHORT).show();
            // Finishing on success discards what was typed.
            finish();
        } else {
            // The failure text is the string followed directly by the result message, with no
            // separator added here.
            Toast.makeText(this, plugin.getString("feedback_failed") + result.getMessage(), Toast.LENGTH_SHORT).show();
            submitButton.setEnabled(true);
        }
    }
}
