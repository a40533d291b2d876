/*
 * Builds its whole view in onCreate, so setShowAll must be called before the dialog is first shown
 * for the chosen list to be displayed. Each checkbox carries its notice id as a tag. Toggling a
 * checkbox writes that notice's flag through the plugin and saves the config immediately. The
 * close button dismisses the dialog and then reports to the result handler.
 */
package com.dornero.android.notice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.DeviceUtil;
import com.s1.lib.utils.DrawableUtil;
import com.dornero.android.notice.NoticePlugin;
import com.dornero.android.notice.bean.NoticeContent;

import java.nio.charset.StandardCharsets;

/**
 * The notice popup: every notice of NoticePlugin.getNoticeContent(showAll) on one card, each with
 * its title, its HTML content in a web view and a "never show again" box, and a close button that
 * reports OK. Without showAll the notices flagged never to show are left out; with it they are
 * listed with the box ticked, and unticking it shows them again. Like NoticeDialog, the back key
 * does not close it.
 */
public final class ShowAllNoticeDialog extends Dialog implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	Context context;
	NoticePlugin plugin;
	private final PluginResultHandler resultHandler;
	private final ResourceManager resourceManager;
	private boolean showAll;
	/**
	 * Given to the close button so that the scroll view can be placed below it and onClick can
	 * recognise it.
	 */
	private final int closeButtonId = 0x00004001;

	public ShowAllNoticeDialog(Context context, PluginResultHandler resultHandler) {
		// A translucent full-screen theme: the root layout fills the screen and the card is
		// centred in it.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.resultHandler = resultHandler;
		plugin = NoticePlugin.getInstance();
		resourceManager = plugin.getResourceManager();
		// Neither the back key nor a touch outside closes it; only the close button does.
		setCancelable(false);
	}

	public void setShowAll(Boolean showAll) {
		// Null counts as false, so the filtered list is shown.
		this.showAll = Boolean.TRUE.equals(showAll);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Context c = this.context;
		RelativeLayout rootLayout = new RelativeLayout(c);
		setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		RelativeLayout container = new RelativeLayout(c);
		container.setBackgroundDrawable(resourceManager.getDrawable("dgc_vip_dialog_bg.9.png"));
		// A fixed card of 272 by 293 dp; long content scrolls inside it instead of growing the
		// card.
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(DeviceUtil.dipToPx(c, 272.0f),
				DeviceUtil.dipToPx(c, 293.0f));
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(container, containerParams);

		TextView title = new TextView(c);
		title.setText(resourceManager.getString("dgc_notice_title"));
		title.setTextColor(0xff3c3c3c);
		title.setTextSize(18.0f);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				DeviceUtil.dipToPx(c, 30.0f));
		titleParams.leftMargin = DeviceUtil.dipToPx(c, 10.0f);
		container.addView(title, titleParams);

		Button button = new Button(c);
		button.setId(closeButtonId);
		button.setOnClickListener(this);
		button.setBackgroundDrawable(DrawableUtil.newSelector(
				resourceManager.getDrawable("dgc_vip_dialog_close_normal.png"),
				resourceManager.getDrawable("dgc_vip_dialog_close_press.png")));
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(DeviceUtil.dipToPx(c, 26.0f),
				DeviceUtil.dipToPx(c, 26.0f));
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		buttonParams.rightMargin = DeviceUtil.dipToPx(c, 2.0f);
		buttonParams.topMargin = DeviceUtil.dipToPx(c, 2.0f);
		container.addView(button, buttonParams);

		ScrollView scrollView = new ScrollView(c);
		LinearLayout list = new LinearLayout(c);
		list.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(list);
		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Anchored below the close button by its id; the title has no id and so cannot serve as
		// the anchor.
		scrollParams.addRule(RelativeLayout.BELOW, closeButtonId);
		container.addView(scrollView, scrollParams);

		// Read once per onCreate, so ticking a box while the dialog is open changes only the box
		// and does not rebuild the list.
		for (NoticeContent.Notice notice : plugin.getNoticeContent(showAll)) {
			TextView noticeTitle = new TextView(c);
			noticeTitle.setText(notice.title);
			noticeTitle.setTextColor(0xff3c3c3c);
			list.addView(noticeTitle);

			WebView webView = new WebView(c);
			WebSettings settings = webView.getSettings();
			// JavaScript is enabled for the notice HTML; navigation inside each page goes through
			// a ShowAllNoticeWebClient that is given this dialog.
			settings.setJavaScriptEnabled(true);
			settings.setDefaultTextEncodingName("utf-8");
			webView.setWebViewClient(new ShowAllNoticeWebClient(this));
			// The HTML is passed as base64 of its UTF-8 bytes so that characters such as # or %
			// and non-ASCII text reach the page unchanged instead of being read as URL encoding.
			webView.loadData(Base64.encodeToString(notice.content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64");
			// A wrapped height lets each page take the height of its content inside the scrolling
			// list.
			list.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			CheckBox neverShow = new CheckBox(c);
			neverShow.setText(resourceManager.getString("dgc_notice_never_show"));
			neverShow.setTextColor(0xff3c3c3c);
			// The tag carries the notice id for onCheckedChanged, which casts it back to String.
			neverShow.setTag(notice.id);
			// The state is set before the listener is attached, so the initial value triggers no
			// save.
			neverShow.setChecked(notice.neverDisplay);
			neverShow.setOnCheckedChangeListener(this);
			list.addView(neverShow);
		}
	}

	/** A "never show again" box: the notice's flag is set or cleared and stored at once. */
	@Override
	public void onCheckedChanged(CompoundButton box, boolean isChecked) {
		// Each toggle saves the whole config at once, so the choice is kept even if the dialog is
		// never closed.
		plugin.putNoticeCfg((String) box.getTag(), isChecked);
		plugin.saveNoticeCfg();
	}

	/** The close button. */
	@Override
	public void onClick(View v) {
		// Checked by id, although the close button is the only view given this listener.
		if (v.getId() == closeButtonId) {
			dismiss();
			// The dialog is dismissed first, then OK is reported; with a null handler nothing is
			// reported.
			if (resultHandler != null) {
				resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
			}
		}
	}
}
