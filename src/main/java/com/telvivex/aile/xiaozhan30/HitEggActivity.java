/*
 * Hosts the egg-hitting screen, a RoomOutEggFragment placed in the content container under the tag
 * "roomEggFragment". A receiver registered in onCreate and unregistered in onDestroy listens for
 * the login-ok broadcast and writes the global balance into that fragment. replacefragment adds or
 * shows fragments with fade animations, and baseFragment tracks the one currently visible. Public
 * helpers open the login screen or the pay screen for a given partner.
 */
package com.telvivex.aile.xiaozhan30;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.aile.xiaozhan30.fragment.RoomOutEggFragment;
import com.telvivex.xiaozhansdk30.TelvivexBaseActivity;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.r0adkll.slidr.Slidr;

/**
 * 分区砸蛋
 * 
 */
public class HitEggActivity extends TelvivexBaseActivity implements View.OnClickListener {

    private ImageButton nav_left_btn;
    private TextView home_tag_title;
    private LinearLayout nav_bar;

    /**
     * The fragment last added or shown, which replacefragment hides before revealing the next one.
     */
    private Fragment baseFragment = null;

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On login, the fragment is found by tag and its balance text is rebuilt from
            // Utility.amount; nothing happens if the tag is absent or the fragment is of another
            // type.
            if ("com.telvivex.loginok".equals(action) || "com.telvivex.loginok".equals(action)) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("roomEggFragment");
                if (fragment != null && fragment instanceof RoomOutEggFragment) {
                    RoomOutEggFragment roomOutEggFragment = (RoomOutEggFragment) fragment;
                    roomOutEggFragment.setAmountText("余额:" + Utility.amount);
                }
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hitegg);

        /*
         * 设置左滑退出
         */
        Slidr.attach(this, Utility.mConfig);

        nav_bar = (LinearLayout) findViewById(R.id.nav_bar);
        nav_left_btn = (ImageButton) nav_bar.findViewById(R.id.nav_left_btn);
        home_tag_title = (TextView) nav_bar.findViewById(R.id.home_tag_title);
        home_tag_title.setText(getResources().getString(R.string.hit_egg));

        nav_left_btn.setOnClickListener(this);

        // This tag must match the one the receiver looks up, or balance updates are silently
        // skipped.
        replacefragment(new RoomOutEggFragment(), "roomEggFragment");

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telvivex.loginok");
        filter.addAction("com.telvivex.loginok");
        // Registered here and unregistered in onDestroy; the two calls must stay paired across the
        // lifecycle.
        registerReceiver(receiver, filter);
    }

    /**
     * A null fragment commits nothing. A new fragment is added, hiding the previous one when there
     * is one, and an already added fragment is shown after hiding the current one. Either way it
     * becomes baseFragment.
     */
    public void replacefragment(Fragment fragment, String fragmentTag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        t.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
                android.R.anim.fade_out);
        if (fragment != null) {
            if (!fragment.isAdded()) {
                // The previous fragment is hidden only if one is tracked and the manager reports
                // fragments; on the first call, as from onCreate, the fragment is simply added.
                if (baseFragment != null && fm.getFragments() != null && fm.getFragments().size() > 0) {
                    t.hide(baseFragment).add(R.id.rl_hitegg_content, fragment, fragmentTag);
                    baseFragment = fragment;
                } else {
                    t.add(R.id.rl_hitegg_content, fragment, fragmentTag);
                    baseFragment = fragment;
                }
            } else {
                // Already added fragments are shown rather than re-added, so their state and views
                // are kept.
                t.hide(baseFragment).show(fragment);
                baseFragment = fragment;
            }
            t.commit();
        }
    }

    /**
     * 去登录
     */
    public void gotoLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 去支付
     * 
     * @param partnerId
     */
    public void gotoPayActivity(int partnerId) {
        Intent intent = new Intent(this, PayActivity.class);
        // The partner id travels under the key "partnerId", the same key ExchangeActivity reads.
        intent.putExtra("partnerId", partnerId);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.nav_left_btn:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
