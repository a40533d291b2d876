/*
 * Shows the first notice from NoticePlugin as HTML inside a fixed-size panel centred on a
 * fullscreen translucent dialog, with a close button in the panel's top-right corner. The
 * constructor builds the whole view tree and loads the notice, so show() only displays it. Clicks
 * on the close button route to onClick, and page events route to a NoticeDialogWebClient that
 * reads this dialog's context and plugin. Closing through the button or through dismiss() reports
 * PluginResult.Status.OK to the handler passed in, if there is one. The back key is consumed. The
 * private helpers build the same button, WebView and notice load as separate steps.
 */
package com.dornero.android.notice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.DeviceUtil;
import com.s1.lib.utils.DrawableUtil;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.notice.NoticePlugin;
import com.dornero.android.notice.bean.NoticeContent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Implements OnClickListener so the close button can use the dialog itself as its listener;
 * onClick tells that button apart by its id.
 */
public final class NoticeDialog extends Dialog implements View.OnClickListener{
	/**
	 * Package-private so NoticeDialogWebClient can start the http link intent from it.
	 */
	Context context;
	private final String tag = "NoticeDialogV2";
	
	/**
	 * Read from DeviceUtil at construction; the sizes below are converted with DeviceUtil.dipToPx
	 * instead.
	 */
	private float density;
	
	/**
	 * May be null; both dismiss and onClick check it before reporting.
	 */
	private PluginResultHandler resultHandler;
	/**
	 * Package-private so the web client can show error toasts through it.
	 */
	NoticePlugin plugin;
	private ResourceManager resourceManager;
	private RelativeLayout rootLayout;
	/**
	 * Serves both as the close button's view id and as the anchor of the WebView's BELOW rule.
	 * Because it is a constant variable, it can also be used as a case label in onClick.
	 */
	private final int closeButtonId = 0x00004001;
	
	/**
	 * Needs NoticePlugin.getInstance() to return a plugin whose resource manager can supply the
	 * background and close images, because they are fetched during construction.
	 */
	public NoticeDialog(Context context, PluginResultHandler resultHandler){
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.density = DeviceUtil.getDensity(context);
		this.resultHandler = resultHandler;
		plugin = NoticePlugin.getInstance();
		resourceManager = plugin.getResourceManager();
	
		// The dialog cannot be cancelled, so it closes only through dismiss() or the close button,
		// and each of those reports a result.
		this.setCancelable(false);
		
		// Root
		final Context c = this.context;
		rootLayout = new RelativeLayout(c);
		ViewGroup.LayoutParams rootLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The root fills the window, and the translucent theme leaves whatever is behind it
		// visible around the centred panel.
		setContentView(rootLayout, rootLayoutParams);
		
		RelativeLayout container = new RelativeLayout(c);
		Drawable d = resourceManager.getDrawable("dgc_vip_dialog_bg.9.png");
		container.setBackgroundDrawable(d);
		// The panel is a fixed 272 by 293 dp, converted to pixels for this device, and it is
		// centred in the root.
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(DeviceUtil.dipToPx(c, 272.0f), DeviceUtil.dipToPx(c, 293.0f));
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(container, containerParams);
		
		Button button = new Button(c);
		button.setId(closeButtonId);
		button.setOnClickListener(this);
		// The background is a selector that DrawableUtil.newSelector builds from the two close
		// images.
		Drawable btnD = DrawableUtil.newSelector(
				resourceManager.getDrawable("dgc_vip_dialog_close_normal.png"),
				resourceManager.getDrawable("dgc_vip_dialog_close_press.png"));
		button.setBackgroundDrawable(btnD);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(DeviceUtil.dipToPx(c, 26.0f), DeviceUtil.dipToPx(c, 26.0f));
		// Pins the 26 dp button to the panel's top-right corner, inset 2 dp on each side.
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		buttonParams.rightMargin = DeviceUtil.dipToPx(c, 2.0f);
		buttonParams.topMargin = DeviceUtil.dipToPx(c, 2.0f);
		container.addView(button, buttonParams);

		WebView webView = new WebView(c);
		webView.setFocusable(true);
		// Takes focus so the web content receives key and scroll input.
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		// JavaScript is on, so scripts in the notice HTML run.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setDefaultTextEncodingName("utf-8");
		// The client cancels pages with SSL errors, toasts load errors and opens http links
		// outside the dialog.
		webView.setWebViewClient(new NoticeDialogWebClient(this));
		RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Placing the WebView below the button row keeps the page from starting under the close
		// button.
		webLayoutParams.addRule(RelativeLayout.BELOW, closeButtonId);
		container.addView(webView, webLayoutParams);
	
		//load notice content
		List<NoticeContent.Notice> noticeList = plugin.getNoticeContent(true);
		if(noticeList.size()>0){
			NoticeContent.Notice notice = noticeList.get(0);
			String content = notice.content;
			// Logs the full notice HTML at info level.
			Log.i(tag, content);
			// The charset is given in the MIME type so non-ASCII notice text renders as UTF-8; base64
			// keeps "%" and "#" in the text from being read as URL syntax.
			webView.loadData(Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64");
		}
		// Moves the button to the end of the child order, so it draws above the WebView and gets
		// touches first wherever the two overlap.
		container.bringChildToFront(button);
	}
	
	/**
	 * Any programmatic dismiss also reports OK. The close button avoids a double report by calling
	 * super.dismiss() directly.
	 */
	@Override
	public final void dismiss(){
		super.dismiss();
		if(resultHandler != null){
			resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
		}
	}
	
	/**
	 * Creates a new root and calls setContentView, which replaces whatever tree the dialog already
	 * shows. It then repeats the constructor's panel, button, WebView and notice load.
	 */
	private void initLayout(){
		final Context c = this.context;
		rootLayout = new RelativeLayout(c);
		ViewGroup.LayoutParams rootLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(rootLayout, rootLayoutParams);
		
		RelativeLayout container = new RelativeLayout(c);
		Drawable d = resourceManager.getDrawable("dgc_vip_dialog_bg.9.png");
		container.setBackgroundDrawable(d);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(DeviceUtil.dipToPx(c, 272.0f), DeviceUtil.dipToPx(c, 293.0f));
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(container, containerParams);
	
		// This local shadows the field but holds the same Context.
		Context context = this.context;
		Button button = new Button(context);
		button.setId(closeButtonId);
		button.setOnClickListener(this);
		Drawable btnD = DrawableUtil.newSelector(
				resourceManager.getDrawable("dgc_vip_dialog_close_normal.png"),
				resourceManager.getDrawable("dgc_vip_dialog_close_press.png"));
		button.setBackgroundDrawable(btnD);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(DeviceUtil.dipToPx(context, 26.0f), DeviceUtil.dipToPx(context, 26.0f));
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		buttonParams.rightMargin = DeviceUtil.dipToPx(context, 2.0f);
		buttonParams.topMargin = DeviceUtil.dipToPx(context, 2.0f);
		container.addView(button, buttonParams);
		
		WebView webView = new WebView(context);
		webView.setFocusable(true);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new NoticeDialogWebClient(this));
		RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		webLayoutParams.addRule(RelativeLayout.BELOW, closeButtonId);
		container.addView(webView, webLayoutParams);
	
		//load notice content
		List<NoticeContent.Notice> noticeList = plugin.getNoticeContent(true);
		if(noticeList.size()>0){
			NoticeContent.Notice notice = noticeList.get(0);
			String content = notice.content;
			Log.i(tag, content);
			webView.loadData(Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64");
		}
		container.bringChildToFront(button);
	}
	
	/**
	 * Adds the close button and WebView to a container the caller supplies, then loads the first
	 * notice into the WebView. It creates neither the root nor the panel.
	 */
	private void initContent(RelativeLayout container){
		Context context = this.context;
		Button button = new Button(context);
		button.setId(closeButtonId);
		button.setOnClickListener(this);
		Drawable btnD = DrawableUtil.newSelector(
				resourceManager.getDrawable("dgc_vip_dialog_close_normal.png"),
				resourceManager.getDrawable("dgc_vip_dialog_close_press.png"));
		button.setBackgroundDrawable(btnD);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(DeviceUtil.dipToPx(context, 26.0f), DeviceUtil.dipToPx(context, 26.0f));
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		buttonParams.rightMargin = DeviceUtil.dipToPx(context, 2.0f);
		buttonParams.topMargin = DeviceUtil.dipToPx(context, 2.0f);
		container.addView(button, buttonParams);

		WebView webView = new WebView(context);
		webView.setFocusable(true);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new NoticeDialogWebClient(this));
		RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		webLayoutParams.addRule(RelativeLayout.BELOW, closeButtonId);
		container.addView(webView, webLayoutParams);
	
		//load notice content
		List<NoticeContent.Notice> noticeList = plugin.getNoticeContent(true);
		if(noticeList.size()>0){
			NoticeContent.Notice notice = noticeList.get(0);
			String content = notice.content;
			Log.i(tag, content);
			webView.loadData(Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64");
		}
		container.bringChildToFront(button);
	}

	/**
	 * Loads the first notice into the given WebView the same way as the constructor. It does
	 * nothing when the list is empty.
	 */
	private void loadNotice(WebView webView){
		List<NoticeContent.Notice> noticeList = plugin.getNoticeContent(true);
		if(noticeList.size()>0){
			NoticeContent.Notice notice = noticeList.get(0);
			String content = notice.content;
			Log.i(tag, content);
			webView.loadData(Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64");
		}
	}
	
	/**
	 * Reads the asset page and inserts content right after the literal "<body>". Because replace
	 * changes every occurrence, two such tags get two copies, and a tag with attributes such as
	 * <body class="x"> gets none. On an IOException str stays null, and null is returned.
	 */
	private String loadHtml(String content){
		String str = null;
		AssetManager assetManager = context.getAssets();
		try (InputStream is = assetManager.open("skynet/notice/index.html")) {
			byte[] buffer = new byte[1024];
			int count=is.read(buffer);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			// read returns -1 at end of stream, which ends the loop. With a 1024-byte buffer it
			// never returns 0 before the end.
			while(count>0){
				baos.write(buffer, 0, count);
				count=is.read(buffer);
			}
			// toString() decodes with the platform default charset, which is UTF-8 on Android.
			str = baos.toString();
			str = str.replace("<body>", "<body>"+content);
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogUtil.d(tag, "html="+str);
		return str;
	}
	
	/**
	 * Returns a WebView set up like the constructor's, with no layout params and no content
	 * loaded.
	 */
	private WebView createWebView(Context c) {
        WebView webView = new WebView(c);
        webView.setFocusable(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
		settings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new NoticeDialogWebClient(this));
        return webView;
    }
	
	/**
	 * Back presses are consumed, so they neither close the dialog nor reach the activity. Every
	 * other key goes to the default handling.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Calls Dialog.dismiss through super, which skips this class's dismiss override, so the
	 * handler receives exactly one OK per click.
	 */
	@Override
	public final void onClick(View v) {
		
		switch(v.getId()){
		case closeButtonId:
			super.dismiss();
			if (resultHandler != null) {
				resultHandler.onHandlePluginResult(new PluginResult(
						PluginResult.Status.OK));
			}
			break;
		}
	}
}
