/*
 * Shows a one-time notice dialog read from an asset file and calls back once the user agrees, or
 * straight away if agreement was already saved. showWithListener initializes preferences, stores
 * the listener and reads the notice text. It then either posts ShowPromptRunnable to the UI thread
 * or calls the listener with a null view. The dialog's agree button goes to
 * PromptDialogClickListener, which reads agreeCheckBox and saves the agree flag only when it is
 * checked.
 */
package com.dornero.android.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s1.lib.utils.DeviceUtil;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FlowPromptChecker {

    private static final String TAG = "FlowPromptChecker";
    private static final String AGREE_FLAG_KEY = "flow_prompt_agree_flag";

    String promptContent;

    View.OnClickListener clickListener;

    CheckBox agreeCheckBox;

    private Context context;

    /**
     * The dialog is not cancelable, so the user must pick one of the two buttons. The content view
     * is built first, so agreeCheckBox is set before either button can be clicked.
     */
    void showPromptDialog(Context c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c)
                .setTitle("系统提示")
                .setIcon(android.R.drawable.ic_dialog_info);
        final View contentView = createContentView(c);
        builder.setView(contentView)
                .setPositiveButton("退出", new PromptExitClickListener(this))
                .setNegativeButton("同意", new PromptDialogClickListener(this))
                .setCancelable(false).show();
    }

    /**
     * Same flow as showWithListener, but it keeps whatever clickListener is already stored and
     * skips PreferenceUtil.init.
     */
    private void checkPrompt(Activity a) {
        context = a.getApplicationContext();
        promptContent = readAssetText("skynet/flow_prompt_content.dat");
        boolean agreed = PreferenceUtil.getBoolean(AGREE_FLAG_KEY);
        LogUtil.d(TAG, AGREE_FLAG_KEY + ": " + agreed);
        LogUtil.d(TAG, "flow_prompt_content.dat: " + promptContent);

        if (!agreed) {
            if (a != null) {
                a.runOnUiThread(new ShowPromptRunnable(this, a));
            }
        } else if (clickListener != null) {
            clickListener.onClick(null);
        }
    }

    public final void showWithListener(Activity a, View.OnClickListener l) {
        PreferenceUtil.init(a);
        clickListener = l;
        // context must be set before readAssetText, which opens the asset through it.
        context = a.getApplicationContext();
        promptContent = readAssetText("skynet/flow_prompt_content.dat");
        boolean agreed = PreferenceUtil.getBoolean(AGREE_FLAG_KEY);
        LogUtil.d(TAG, AGREE_FLAG_KEY + ": " + agreed);
        LogUtil.d(TAG, "flow_prompt_content.dat: " + promptContent);

        if (!agreed) {
            if (a != null) {
                a.runOnUiThread(new ShowPromptRunnable(this, a));
            }
        } else if (l != null) {
            // Already agreed: the listener is called at once with a null view instead of the
            // checkbox.
            l.onClick(null);
        }
    }

    private View createContentView(Context c) {
        LinearLayout contentView = new LinearLayout(c);
        contentView.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(c);
        // Density is truncated to an int before scaling: 1.5 gives 1, so 5 px of side padding; 2.0
        // gives 10 px.
        int padding = (int) DeviceUtil.getDensity(c);
        textView.setPadding(padding * 5, 0, padding * 5, 0);
        textView.setText(promptContent);
        contentView.addView(textView);

        CheckBox cb = new CheckBox(c);
        // Kept so PromptDialogClickListener can read whether it is checked.
        agreeCheckBox = cb;
        cb.setText("不再显示提醒");
        cb.setOnCheckedChangeListener(new AgreeCheckedChangeListener(this));
        contentView.addView(cb);
        return contentView;
    }

    /**
     * Reads the whole asset in 1024-byte chunks and decodes it with the platform default charset.
     * An empty path or any IOException yields an empty string, and both streams are closed either
     * way.
     */
    private String readAssetText(String assetPath) {
        if (TextUtils.isEmpty(assetPath)) {
            return "";
        }

        InputStream is = null;
        ByteArrayOutputStream bos = null;

        try {
            int length = -1;
            is = context.getAssets().open(assetPath);
            byte[] buffer = new byte[1024];
            length = is.read(buffer);
            bos = new ByteArrayOutputStream(buffer.length);
            while (length > 0) {
                bos.write(buffer, 0, length);
                length = is.read(buffer);
            }
            return bos.toString();
        } catch (IOException e) { 
        }finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
            }
        }
        return "";
    }
}
