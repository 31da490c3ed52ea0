/*
 * Loads the commission's home page into the layout's WebView when the screen is created, and loads
 * it again on every recreation.
 */
package com.dortatra;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the Civil Service Commission's site in a WebView.
 */
public class CscWebView extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cscweb);
		
		// The WebView lives in the layout, so the lookup only works after setContentView.
		WebView webview = (WebView) findViewById(R.id.webview);
		// Keeps the site's links and redirects inside this WebView.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl("http://www.csc.gov.ph");
	}
}
