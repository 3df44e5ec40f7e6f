/*
 * Reads a url and an action listener id from its intent and loads the url in a JavaScript-enabled
 * WebView. It exposes OverlayInterface to the page under the name SpilSDK. Both ways of closing
 * end in closeOverlay on the UI thread, which passes an overlay close response to SpilSdk together
 * with the listener id and then finishes the activity.
 */
package com.ixdanix.spilsdk.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.response.OverlayResponseEvent;

/**
 * Shows an overlay's url. The page closes it through the JavaScript
 * interface SpilSDK.closeOverlay(), or the back key does.
 */
public class WebViewActivity extends Activity {

	private String actionListenerUuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionListenerUuid = getIntent().getStringExtra("actionListener");
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link loads inside this WebView instead of handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new OverlayInterface(), "SpilSDK");
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("webViewUrl"));
	}

	@Override
	public void onBackPressed() {
		// Back does not run the default handling; closeOverlay reports the close and then finishes
		// the activity itself.
		closeOverlay();
	}

	private void closeOverlay() {
		OverlayResponseEvent event = new OverlayResponseEvent();
		event.setName("overlayClose");
		event.setType("overlay");
		event.setAction("close");
		SpilSdk.getInstance(this).processResponseEvent(event, actionListenerUuid);
		finish();
	}

	/** What the page can call. */
	public class OverlayInterface {
		@JavascriptInterface
		public void closeOverlay() {
			// JavaScript calls arrive on a WebView thread, not the UI thread, so the close is
			// posted to the UI thread before it reports and finishes.
			runOnUiThread(new Runnable() {
				public void run() {
					WebViewActivity.this.closeOverlay();
				}
			});
		}
	}
}
