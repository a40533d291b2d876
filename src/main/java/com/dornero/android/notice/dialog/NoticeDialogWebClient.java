/*
 * Handles page events for a NoticeDialog's WebView: it cancels loads that hit SSL errors, shows
 * load errors as a toast through the dialog's plugin, and sends http or https links to the system
 * as ACTION_VIEW intents. It reads the dialog's package-private plugin and context fields, so it
 * must stay in the same package.
 */
package com.dornero.android.notice.dialog;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.s1.lib.utils.LogUtil;

final class NoticeDialogWebClient extends WebViewClient{
	final NoticeDialog dialog;

	NoticeDialogWebClient(NoticeDialog dialog) {
        this.dialog = dialog;
    }

	@Override
	public final void onReceivedSslError(WebView view,
			SslErrorHandler handler, SslError error) {
		LogUtil.d("NoticeDialogV2", "onReceivedSslError:"+error.toString());
		// Stops loading the page instead of going ahead past the certificate error.
		handler.cancel();
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		LogUtil.e("NoticeDialogV2", "onReceivedSslError:"+errorCode+"  description:"+description+"  failingUrl:"+failingUrl);
		// The toast shows the WebView's error description prefixed with "error:".
		dialog.plugin.makeToast("error:"+description);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtil.i("NoticeDialogV2", "loadUrl:"+url);
    	// Matches "http", "https" and any other scheme that begins with "http". Returning true
    	// keeps the WebView from loading the URL itself, and other schemes fall through to the
    	// default handling.
    	if (url.startsWith("http")) {
    		//如果是http或https开始的则系统自行处理
    		Intent intent = new Intent();
    		intent.setAction(Intent.ACTION_VIEW);
    		intent.setData(Uri.parse(url));
    		dialog.context.startActivity(intent);
    		return true;
    	}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
