/*
 * Opens the page named by the "url" extra in a WebView with JavaScript on. The plain WebViewClient
 * keeps link clicks inside this WebView instead of handing them to a browser.
 */
package com.JalroNex.speedDiabloLOL;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yxxinglin.xzid9859.R;

/**
 * 在应用内打开 "url" 指定的网页（意见反馈）。
 */
public class WebActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myweb);
		WebView webView = findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
