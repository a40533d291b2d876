/*
 * Builds the registration form entirely in code: a full-screen root holds a fixed-width card with
 * a header, a content line, two input fields and a submit area. The view ids let the code that
 * opens the dialog find the fields and fill in the content. The dialog itself handles only the
 * close button, and submitting is left to the listener.
 */
package com.dornero.android.activity.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.utils.DeviceUtil;
import com.s1.lib.utils.DrawableUtil;
import com.dornero.android.activity.impl.ActivityPlugin;

/**
 * The activity's registration form, built in code on a card: the activity's content (view id
 * 10011), the name (10015) and phone (10016) fields and the submit area (10017), whose clicks go
 * to the FormClickListener. The close button and the back key cancel the dialog.
 */
public class FormDialog extends Dialog implements View.OnClickListener {

	/** Hears the clicks of the form's submit area. */
	public interface FormClickListener extends View.OnClickListener {
	}

	/**
	 * Every image and text used below is taken from ActivityPlugin.getInstance()'s resource
	 * manager.
	 */
	public FormDialog(Context context, FormClickListener listener) {
		// The translucent, untitled full-screen theme lets the screen behind show around the
		// centred card.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		ResourceManager rm = ActivityPlugin.getInstance().getResourceManager();
		final Context c = context;
		// One spacing value in pixels, reused for the card padding, the content text padding and
		// the gap above the submit area.
		int pad = DeviceUtil.dipToPx(c, 12.0f);

		RelativeLayout rootLayout = new RelativeLayout(c);
		setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout card = new LinearLayout(c);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setPadding(pad, pad, pad, pad);
		card.setBackgroundDrawable(rm.getDrawable("dgc_activity_dialog_bg.png"));
		// The card is 280 dp wide, centred, and as tall as its rows need.
		RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(DeviceUtil.dipToPx(c, 280.0f),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(card, cardParams);

		// title and close button
		RelativeLayout head = new RelativeLayout(c);
		// The header spans the card's width, so the close button can sit at its right edge.
		card.addView(head, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView title = new TextView(c);
		title.setText(rm.getString("dgc_activity_form_title"));
		title.setTextColor(0xff3c3c3c);
		title.setTextSize(18.0f);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The title is vertically centred in the header, on the left and level with the 26 dp
		// close button.
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		head.addView(title, titleParams);
		Button close = new Button(c);
		close.setBackgroundDrawable(DrawableUtil.newSelector(rm.getDrawable("dgc_activity_close_normal.png"),
				rm.getDrawable("dgc_activity_close_press.png")));
		// The close button goes to this dialog's onClick, unlike the submit area.
		close.setOnClickListener(this);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(DeviceUtil.dipToPx(c, 26.0f),
				DeviceUtil.dipToPx(c, 26.0f));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		head.addView(close, closeParams);

		TextView content = new TextView(c);
		// The content text is left empty here; whoever shows the dialog fills it through id 10011.
		content.setId(10011);
		content.setTextColor(0xff3c3c3c);
		content.setPadding(0, pad, 0, pad);
		card.addView(content);

		EditText name = new EditText(c);
		name.setId(10015);
		name.setSingleLine(true);
		name.setHint(rm.getString("dgc_activity_name_hint"));
		card.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		EditText phone = new EditText(c);
		phone.setId(10016);
		phone.setSingleLine(true);
		// A phone-number keyboard for the phone field.
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		phone.setHint(rm.getString("dgc_activity_phone_hint"));
		card.addView(phone, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		RelativeLayout submit = new RelativeLayout(c);
		submit.setId(10017);
		submit.setClickable(true);
		// Submit clicks go only to the listener; the dialog does not close itself on submit.
		submit.setOnClickListener(listener);
		submit.setBackgroundDrawable(DrawableUtil.newSelector(rm.getDrawable("dgc_activity_submit_normal.png"),
				rm.getDrawable("dgc_activity_submit_press.png")));
		LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DeviceUtil.dipToPx(c, 40.0f));
		// The top margin keeps the submit area one padding below the phone field.
		submitParams.topMargin = pad;
		card.addView(submit, submitParams);
		TextView submitText = new TextView(c);
		submitText.setText(rm.getString("dgc_activity_submit"));
		submitText.setTextColor(0xffffffff);
		submitText.setGravity(Gravity.CENTER);
		// The label fills the submit area and is centred, so the whole 40 dp bar reads as one
		// button.
		submit.addView(submitText, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The close button. */
	@Override
	public void onClick(View v) {
		// cancel(), not dismiss(), so an OnCancelListener set on the dialog hears this close as it
		// would the back key.
		cancel();
	}
}
