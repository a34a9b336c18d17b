/*
 * Shows the user protocol: it sets the title, attaches a slide-to-close gesture, lets the back
 * button finish the screen, and loads a static HTML page bundled in the app's assets into a
 * WebView.
 */
package com.telvivex.aile.xiaozhan30;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.TelvivexBaseActivity;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.r0adkll.slidr.Slidr;

public class ProtocolActivity extends TelvivexBaseActivity {

	private LinearLayout navBar;
	private ProtocolActivity instance;
	private ImageButton leftBtn;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_protocol);
		Slidr.attach(this, Utility.mConfig);
		navBar = (LinearLayout) this.findViewById(R.id.nav_bar);
		TextView titleView = (TextView) navBar
				.findViewById(R.id.home_tag_title);
		titleView.setText(R.string.user_protocol);
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		webView = (WebView) this.findViewById(R.id.web_view);
		webView.loadUrl("file:///android_asset/" + "gg_xiu/protocol.html");
	}

}
