/*
 * Shows the web page named by the launching intent's "url" extra in a WebView, under a nav bar
 * with a fixed title, a back button that finishes the activity, and swipe-to-close attached
 * through Slidr. Every link navigation is intercepted. A URL matching the common payment prefix,
 * or the prefix picked by the int "partnerId" extra, closes the activity. Any other URL is loaded
 * into the same WebView. onPause and onResume pass the activity lifecycle on to the WebView.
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
import com.r0adkll.slidr.Slidr;

public class MyWebView2Activity extends TelvivexBaseActivity {

	private LinearLayout navBar;
	private ImageButton leftBtn;
	private TextView titleView;
	private WebView webView;
	/**
	 * Keeps this activity so the anonymous WebView client can finish it.
	 */
	private MyWebView2Activity instance;
	private int partnerId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		
		setContentView(R.layout.activity_protocol);
		Slidr.attach(this, Utility.mConfig);
		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleView.setText("银行卡充值");
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Needs the launching intent to carry extras, because getExtras() returns null when there
		// are none.
		String targetUrl = getIntent().getExtras().getString("url");
		// A missing extra gives 0, which falls to the default branch, so only the common prefix
		// closes the page.
		partnerId = getIntent().getIntExtra("partnerId", 0);
		
		webView = (WebView) findViewById(R.id.web_view);
		webView.loadUrl(targetUrl);
		
		// Only delegates to the superclass, so page titles never replace the nav bar title.
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		};
		webView.setWebChromeClient(wvcc);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 支付完成后跳转到合作方页面时关闭本页
				if (url.startsWith("http://pay.site-a.example") || url.startsWith("http://pay.site-a.example")) {
					instance.finish();
                    return true;
                }else {
                	switch (partnerId) {
    				case 30:
    					if (url.startsWith("http://pay.site-a.example")) {
    						instance.finish();
    	                    return true;
    	                }
    					break;
    				case 12:
    					if (url.startsWith("http://newpay.site-b.example")) {
    						instance.finish();
    	                    return true;
    	                }
    					break;
    				case 20:
    					if (url.startsWith("http://newpay.site-c.example")) {
    						instance.finish();
    	                    return true;
    	                }
    					break;
    				case 22:
    					if (url.startsWith("http://newpay.site-d.example")) {
    						instance.finish();
    	                    return true;
    	                }
    					break;

    				default:
    					break;
    				}
                	// Reached by every URL that did not close the page, including a listed partner
                	// whose prefix did not match.
                	webView.loadUrl(url);
				}
				return true;
			}
			
		});
	}
	
	@Override
	public void onPause() {
		// Pauses the WebView before the activity, the reverse of the order used in onResume.
		webView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}
}
