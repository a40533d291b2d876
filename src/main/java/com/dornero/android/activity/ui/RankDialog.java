/*
 * Shows the current activity's leaderboard page in a web view inside a fixed-size card, with a
 * close button in the top-right corner. The constructor builds and loads everything, and onClick
 * only cancels.
 */
package com.dornero.android.activity.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.utils.DeviceUtil;
import com.s1.lib.utils.DrawableUtil;
import com.dornero.android.activity.impl.ActivityPlugin;

/**
 * The activity's leaderboard: the page at the current activity's leaderboard_url in a web view on
 * a card, with a close button. The button and the back key cancel the dialog, so the caller hears
 * of the closing through its cancel listener.
 */
public class RankDialog extends Dialog implements View.OnClickListener {

	/**
	 * An id for the close button, so the web view can be placed below it with a BELOW rule.
	 */
	private final int closeButtonId = 0x00004002;

	public RankDialog(Activity activity) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		ActivityPlugin plugin = ActivityPlugin.getInstance();
		ResourceManager rm = plugin.getResourceManager();
		final Activity c = activity;

		RelativeLayout rootLayout = new RelativeLayout(c);
		setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		RelativeLayout container = new RelativeLayout(c);
		container.setBackgroundDrawable(rm.getDrawable("dgc_activity_dialog_bg.png"));
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(DeviceUtil.dipToPx(c, 300.0f),
				DeviceUtil.dipToPx(c, 360.0f));
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(container, containerParams);

		Button close = new Button(c);
		close.setId(closeButtonId);
		close.setBackgroundDrawable(DrawableUtil.newSelector(rm.getDrawable("dgc_activity_close_normal.png"),
				rm.getDrawable("dgc_activity_close_press.png")));
		close.setOnClickListener(this);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(DeviceUtil.dipToPx(c, 26.0f),
				DeviceUtil.dipToPx(c, 26.0f));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.rightMargin = DeviceUtil.dipToPx(c, 2.0f);
		// The 2 dp margins keep the button off the card's top-right edge.
		closeParams.topMargin = DeviceUtil.dipToPx(c, 2.0f);
		container.addView(close, closeParams);

		WebView webView = new WebView(c);
		WebSettings settings = webView.getSettings();
		// JavaScript is on for the page's scripts, and utf-8 is used where the page declares no
		// encoding.
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		// links of the page open in the same view
		webView.setWebViewClient(new WebViewClient());
		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The web view fills the card below the close button, so the button is never covered.
		webParams.addRule(RelativeLayout.BELOW, closeButtonId);
		container.addView(webView, webParams);
		// The URL is read once, when the dialog is built, from the activity that is current at
		// that moment.
		webView.loadUrl(plugin.getCurrentActivity().leaderboard_url);
	}

	/** The close button. */
	@Override
	public void onClick(View v) {
		// cancel() runs the dialog's cancel listener, so the caller learns of a close by button
		// and by back key alike.
		cancel();
	}
}
