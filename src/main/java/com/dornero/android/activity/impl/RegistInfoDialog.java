/*
 * Shows a registration form for the current activity, prefilled with its stored name, phone number
 * and content, and holds the state its helper classes share. show builds the dialog, binds the
 * views by id, and wires SubmitClickListener and a cancel listener. A submit validates the input,
 * disables the submit layout and sends the request. Its SubmitResultCallback then re-enables the
 * layout through setSubmitEnabled and reports to resultHandler. The helpers read and write the
 * package-private fields directly, so bindView must have run before any click or callback touches
 * the views.
 */
package com.dornero.android.activity.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.activity.ui.FormDialog;
import com.dornero.android.activity.bean.SkynetActivity;

public final class RegistInfoDialog {
    private String actionName = "RegistInfoDialogAction";
    /**
     * Captured once at construction. SubmitResultCallback writes the submitted name and phone back
     * into this same object.
     */
    SkynetActivity currentActivity = ActivityPlugin.getInstance().getCurrentActivity();
    PluginResultHandler resultHandler;
    ResourceManager resourceManager;
    FormDialog dialogView;
    /**
     * Bound to the main looper, so showToast can be called from any thread, including network
     * callbacks.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * setSubmitEnabled's updates run on that thread.
     */
    Handler backgroundHandler = new Handler();
    EditText nameInput;
    EditText phoneInput;
    private TextView contentView;
    RelativeLayout submitLayout;
    /**
     * Created in the field initializer so it exists before show hands it to the FormDialog
     * constructor.
     */
    FormDialog.FormClickListener clickListener = new SubmitClickListener(this);
    
    /**
     * Leaves resultHandler null; only the private constructor used by show sets it.
     */
    public RegistInfoDialog(){
    
        this.resourceManager = ActivityPlugin.getInstance().getResourceManager();
    }
    

    private RegistInfoDialog(PluginResultHandler handler){
        resultHandler = handler;
        this.resourceManager = ActivityPlugin.getInstance().getResourceManager();
    }

    /**
     * Builds the form over the activity and shows it; closing it without a submit reports CANCEL
     * to the handler. Runs on the main thread (see backgroundHandler).
     */
    static void show(Activity activity, PluginResultHandler handler) {
        RegistInfoDialog rid = new RegistInfoDialog(handler);
        FormDialog dialog = new FormDialog(activity, rid.clickListener);
        // Binds and prefills the views before show, so the form opens already filled.
        rid.bindView(dialog);
        dialog.setOnCancelListener(new RegistInfoCancelListener(rid));
        dialog.show();
    }

    /**
     * Looks up the two inputs, the content text and the submit layout by their numeric ids, then
     * copies each non-empty value of currentActivity into its view. Empty or null values leave the
     * view as FormDialog built it.
     */
    private void bindView(FormDialog dialog) {
        dialogView = dialog;

        nameInput = (EditText)dialogView.findViewById(10015);
        phoneInput= (EditText)dialogView.findViewById(10016);

        contentView = (TextView)dialogView.findViewById(10011);

        submitLayout = (RelativeLayout)dialogView.findViewById(10017);
        if (!TextUtils.isEmpty(currentActivity.name)) {
            nameInput.setText(currentActivity.name);
        }
        if (!TextUtils.isEmpty(currentActivity.phone_number)) {
            phoneInput.setText(currentActivity.phone_number);
        }
        if (!TextUtils.isEmpty(currentActivity.content)) {
            contentView.setText(currentActivity.content);
        }
    }

    /**
     * Repeats bindView's prefill on views that are already bound; called before bindView it would
     * dereference null view fields.
     */
    private void fillFields() {
        if (!TextUtils.isEmpty(currentActivity.name)) {
            nameInput.setText(currentActivity.name);
        }
        if (!TextUtils.isEmpty(currentActivity.phone_number)) {
            phoneInput.setText(currentActivity.phone_number);
        }
        if (!TextUtils.isEmpty(currentActivity.content)) {
            contentView.setText(currentActivity.content);
        }
    }

    void showToast(String tips) {
        mainHandler.post(new ToastRunnable(this, tips));
    }

    /**
     * Posts to backgroundHandler rather than changing the view directly, so callers on other
     * threads hand the change to that handler's thread.
     */
    void setSubmitEnabled(boolean enabled) {
        backgroundHandler.post(new EnableButtonRunnable(this, enabled));
    }
}
