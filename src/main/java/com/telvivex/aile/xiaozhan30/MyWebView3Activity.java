/*
 * Shows the page from the launching intent's "url" extra in a WebView with a fixed nav title and a
 * back button that finishes the activity. A progress dialog covers the load until a real page
 * title arrives. A navigation to one fixed payment host closes the activity, and every other URL
 * is loaded in place.
 */
package com.telvivex.aile.xiaozhan30;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.TelvivexBaseActivity;
import com.telvivex.xiaozhansdk30.util.Utility;

public class MyWebView3Activity extends TelvivexBaseActivity {

	private LinearLayout navBar;
	private ImageButton leftBtn;
	private TextView titleView;
	private WebView webView;
	private MyWebView3Activity instance;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		
		setContentView(R.layout.activity_protocol);
		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleView.setText("支付宝充值");
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String targetUrl = getIntent().getExtras().getString("url");
		
		webView = (WebView) findViewById(R.id.web_view);
		// Shown before loading starts and closed only from onReceivedTitle, so the dialog stays up
		// until a qualifying title arrives.
		Utility.showProgressDialog(instance, "加载中", "加载中...");
		webView.loadUrl(targetUrl);
		
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// 收到真正的页面标题后关闭加载框
				if (!title.startsWith("http") && !title.startsWith("payce.site-d.example")) {
					Utility.closeProgressDialog();
				}
			}
		};
		webView.setWebChromeClient(wvcc);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A match finishes without loading the URL. Both branches still return true, so
				// the WebView never navigates on its own.
				if (url.startsWith("http://mclient.alipay.com") || url.startsWith("mclient.alipay.com/")) {
					instance.finish();
                }else {
                	webView.loadUrl(url);
				}
				return true;
			}
			
		});
	}
	
	@Override
	public void onPause() {
		// Reloads the current page instead of pausing the WebView, so the page loads again each
		// time the activity is paused.
		webView.reload();
		super.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
