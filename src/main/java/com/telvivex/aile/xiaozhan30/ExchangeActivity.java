/*
 * Opens the voucher-exchange web page for the account saved under the partner id passed in the
 * intent, signed with a stored sign value. The sign comes from the saved partner-30 user if one
 * exists, otherwise from the global current user. When no account is bound, only a toast is shown
 * and the WebView stays empty. The web clients close the loading dialog once a real page title
 * arrives and keep navigation inside the view, except for payment URLs, which end the activity.
 * Pausing reloads the page and broadcasts a balance refresh, and destroying the activity sends a
 * further broadcast.
 */
package com.telvivex.aile.xiaozhan30;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.TelvivexBaseActivity;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.sharedpreference.UserListKeeper;
import com.telvivex.xiaozhansdk30.util.BroadcastUtils;
import com.telvivex.xiaozhansdk30.util.MyLog;
import com.telvivex.xiaozhansdk30.util.Utility;

/** 点券兑换 */
public class ExchangeActivity extends TelvivexBaseActivity {

    private WebView webView;
    private TextView titleView;
    private ExchangeActivity instance;
    /* 头部导航栏 */
    private LinearLayout navBar;
    /* 导航栏左边按钮 */
    private ImageButton leftBtn;
    /* 与该分区绑定的用户信息 */
    private User userBindInfo = null;
    /* 分区的Id */
    private int partnerId;
    /* 访问WEB用的Sign */
    private String sign;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_protocol);
        webView = (WebView) findViewById(R.id.web_view);

        Intent intent = this.getIntent();
        // A missing extra gives 0, which then only works if a user is saved under partner 0.
        this.partnerId = intent.getIntExtra("partnerId", 0);

        // 获取顶部导航栏对象
        navBar = (LinearLayout) this.findViewById(R.id.nav_bar);
        titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
        titleView.setText("点券兑换");
        leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        User userBind = UserListKeeper.getUser(instance, partnerId);
        if (userBind != null) {
            userBindInfo = userBind;
            // Sign preference: the saved partner-30 user comes first and the global Utility.user
            // is the fallback, so Utility.user must be set when neither exists.
            User haveUser30 = UserListKeeper.getUser(instance, 30);
            if (haveUser30 != null) {
                sign = haveUser30.getSign();
            } else {
                sign = Utility.user.getSign();
            }
        } else {
            // userBindInfo stays null on this path, which skips page loading below and the reload
            // in onPause.
            Utility.showToast(instance, "未绑定账号，请绑定账号", Gravity.CENTER);
        }

        if (userBindInfo != null) {
            System.out.println(userBindInfo.toString());
            StringBuffer url = new StringBuffer();
            // The query carries the sign, the source partner id, the fixed current partner 30 and
            // the bound user's id.
            url.append("http://exchange.example?sign=");
            url.append(sign);
            url.append("&sourceParterId=");
            url.append(partnerId);
            url.append("&currentParterId=");
            url.append(30);
            url.append("&sourceUserId=");
            url.append(userBindInfo.getUserid());
            // sign stays out of the logs
            String loggedUrl = url.substring(url.indexOf("&sourceParterId="));
            System.out.println("url_pay:" + loggedUrl);
            MyLog.i("======", "点券兑换url---->" + loggedUrl);
            // Closed in onReceivedTitle once a real title appears.
            Utility.showProgressDialog(instance, "加载中", "加载中...");
            webView.loadUrl(url.toString());
            WebChromeClient wvcc = new WebChromeClient() {

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);

                    // Titles starting with these prefixes are taken to be a URL shown before the
                    // page sets its own title, so the dialog stays open and the nav title is left
                    // unchanged.
                    if (title.startsWith("http") || title.startsWith("pay.example")) {
                        return;
                    } else {
                        Utility.closeProgressDialog();
                        titleView.setText(title);
                    }
                }

            };
            webView.setWebChromeClient(wvcc);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Returning true tells the WebView the load was handled here. URLs with either
                    // payment prefix end the activity, and every other URL is loaded in this same
                    // view.
                    if (url.startsWith("http://mclient.alipay.com") || url.startsWith("mclient.alipay.com/")) {
                        instance.finish();
                    } else {
                        webView.loadUrl(url);
                    }
                    return true;
                }

            });
        }

    }

    @Override
    public void onPause() {
        // Reloads only when a page was actually loaded, which means only when an account is bound.
        if (userBindInfo != null) {
            webView.reload();
        }
        super.onPause();
        // 刷新用户余额
        BroadcastUtils.sendBroadcast(instance, "com.telvivex.refreshmoney30");

    }

    @Override
    public void onDestroy() {
        BroadcastUtils.sendBroadcast(instance, "com.telvivex.exchangemoney");
        super.onDestroy();
    }

}
