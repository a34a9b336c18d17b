/*
 * Shows a table of VIP privileges for four tiers at a time, with a buy button that hands off to
 * the host activity's pay screen. showVip fills four tier labels and nine privilege rows for one
 * of three pages and records that page in Constants.vipPage. Tapping the fourth tab moves through
 * the pages back and forth as 0, 1, 2, 1, 0, steered by Constants.vipPage and
 * Constants.vipPageDirection, static fields that outlive any one fragment. onCreateView must run
 * first, since showVip writes to the views it finds.
 */
package com.telvivex.aile.xiaozhan30.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.aile.xiaozhan30.R;
import com.telvivex.xiaozhansdk30.HomeBaseActivity;
import com.telvivex.xiaozhansdk30.adapter.AuthListAdapter;
import com.telvivex.xiaozhansdk30.dal.AuthItem;
import com.telvivex.xiaozhansdk30.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP
 */
public class VipFragment extends Fragment implements View.OnClickListener {

    private LinearLayout mainLayout;
    private TextView vip_bar_page_1, vip_bar_page_2, vip_bar_page_3, vip_bar_page_4_text;
    private ImageView vip_bar_page_4_btn;
    private LinearLayout vip_bar_page_4;
    private ListView mListView;
    private AuthListAdapter authListAdapter;

    /**
     * Reused for every page: showVip clears and refills this same list rather than replacing it,
     * and the adapter is built once over it.
     */
    private List<AuthItem> authItemList = new ArrayList<AuthItem>();
    /**
     * Ten tier labels; each page shows four consecutive entries, so the three pages cover indices
     * 0-3, 4-7 and 6-9, with 6 and 7 shown on two pages.
     */
    private String[] vip_tab = {"红色VIP", "紫色VIP", "大亨", "超亨", "贵族", "蓝尊", "红尊", "紫尊", "金尊", "金帝"};
    /**
     * Nine privilege names, one per list row, in the order showVip adds the rows.
     */
    private String[] authority_desc = {"排名尊卑，卓显身份", "任意进入满员房间", "进入房间文字提示", "观看VIP特许私麦",
            "VIP特色表情", "防禁言功能", "上私麦", "上公麦", "登陆信息无法屏蔽"};

    /**
     * Ten badge drawables indexed like vip_tab; showVip puts the four that match the shown labels
     * into the first row.
     */
    private int[] vips = {R.drawable.xz_vip0, R.drawable.xz_vip1, R.drawable.xz_vip2, R.drawable.xz_vip3,
            R.drawable.xz_vip4, R.drawable.xz_vip5, R.drawable.xz_vip6, R.drawable.xz_vip7,
            R.drawable.xz_vip8, R.drawable.xz_vip9};

    public static VipFragment newInstance() {
        VipFragment fragment = new VipFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainLayout = (LinearLayout) inflater.inflate(R.layout.xz_frag_vip, container, false);
        // The click casts the host to HomeBaseActivity, so the fragment must sit in that activity
        // type; any other host throws ClassCastException on the tap.
        ImageButton vipBuyBtn = (ImageButton) mainLayout.findViewById(R.id.vip_buy_img);
        vipBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeBaseActivity baseActivity = (HomeBaseActivity) getActivity();
                baseActivity.goToPayActivity();
            }
        });

        mListView = (ListView) mainLayout.findViewById(R.id.userAuthList);
        vip_bar_page_1 = (TextView) mainLayout.findViewById(R.id.vip_bar_page_1);
        vip_bar_page_2 = (TextView) mainLayout.findViewById(R.id.vip_bar_page_2);
        vip_bar_page_3 = (TextView) mainLayout.findViewById(R.id.vip_bar_page_3);
        vip_bar_page_4 = (LinearLayout) mainLayout.findViewById(R.id.vip_bar_page_4);
        vip_bar_page_4_text = (TextView) mainLayout.findViewById(R.id.vip_bar_page_4_text);
        vip_bar_page_4_btn = (ImageView) mainLayout.findViewById(R.id.vip_bar_page_4_btn);
        vip_bar_page_4.setOnClickListener(this);
        // Opens on page 0 and writes 0 to Constants.vipPage, so a new view starts on the first
        // four tiers even if an earlier instance left another page stored.
        showVip(0);
        return mainLayout;
    }

    @Override
    public void onClick(View view) {
        // Only the fourth tab is wired to this listener.
        switch (view.getId()) {
            case R.id.vip_bar_page_4:
                // From page 0 go to 1 heading right, from page 2 go to 1 heading left, and from
                // page 1 continue in the stored direction. Example from page 0: taps give 1
                // (direction 0), then 2, then 1 (direction 1), then 0, then 1 (direction 0).
                if (Constants.vipPage == 0) {
                    showVip(1);
                    // showVip(1) leaves the arrow image alone, so each path into page 1 sets the
                    // image here, along with the direction that the page 1 branch reads on the
                    // next tap.
                    vip_bar_page_4_btn.setImageResource(R.drawable.xz_vip_tab_right);
                    Constants.vipPageDirection = 0;
                } else if (Constants.vipPage == 1) {
                    // Pages 2 and 0 set their own arrow image inside showVip, so this branch
                    // changes nothing else.
                    if (Constants.vipPageDirection == 0) {
                        showVip(2);
                    } else {
                        showVip(0);
                    }
                } else {
                    showVip(1);
                    vip_bar_page_4_btn.setImageResource(R.drawable.xz_vip_tab_left);
                    Constants.vipPageDirection = 1;
                }
                break;
        }
    }

    /**
     * 展示VIP介绍页面
     */
    public void showVip(int pageNum) {
        // Any page other than 0, 1 or 2 is treated as 0; for example showVip(5) shows the first
        // four tiers and stores 0 in Constants.vipPage.
        if (pageNum != 0 && pageNum != 1 && pageNum != 2) {
            pageNum = 0;
        }
        // Cleared before every refill, so the list holds exactly nine rows after each call.
        authItemList.clear();
        if (pageNum == 1) {
            // Page 1 labels tiers 4 to 7, with the highest index on the fourth tab; unlike pages 0
            // and 2 it does not set the arrow image, which onClick does instead.
            vip_bar_page_4_text.setText(vip_tab[7]);
            vip_bar_page_3.setText(vip_tab[6]);
            vip_bar_page_2.setText(vip_tab[5]);
            vip_bar_page_1.setText(vip_tab[4]);
            // The first row carries badge drawable ids, one per column in the same order as the
            // labels; the other rows pass 1 or 0 for each of the four columns.
            authItemList.add(new AuthItem(authority_desc[0], vips[4], vips[5], vips[6], vips[7]));
            authItemList.add(new AuthItem(authority_desc[1], 1, 1, 1, 1));
            authItemList.add(new AuthItem(authority_desc[2], 1, 1, 1, 1));
            authItemList.add(new AuthItem(authority_desc[3], 1, 1, 1, 1));
            authItemList.add(new AuthItem(authority_desc[4], 1, 1, 1, 1));
            authItemList.add(new AuthItem(authority_desc[5], 1, 1, 1, 1));
            authItemList.add(new AuthItem(authority_desc[6], 1, 1, 1, 1));
            authItemList.add(new AuthItem(authority_desc[7], 1, 1, 1, 1));
            // The only 0 on this page is this row's first column, which is tier 4 (vip_tab[4]).
            authItemList.add(new AuthItem(authority_desc[8], 0, 1, 1, 1));

        } else if (pageNum == 2) {
            // Length minus 1 to 4 picks indices 9, 8, 7 and 6 of the ten-entry array, so this page
            // overlaps page 1 on tiers 6 and 7.
            vip_bar_page_4_text.setText(vip_tab[vip_tab.length - 1]);
            vip_bar_page_3.setText(vip_tab[vip_tab.length - 2]);
            vip_bar_page_2.setText(vip_tab[vip_tab.length - 3]);
            vip_bar_page_1.setText(vip_tab[vip_tab.length - 4]);
            vip_bar_page_4_btn.setImageResource(R.drawable.xz_vip_tab_left);
            authItemList.add(new AuthItem(authority_desc[0], vips[6], vips[7], vips[8], vips[9]));
            authItemList.add(new AuthItem(authority_desc[1], 1, 1, 1, 1));
            authItemList.add(new AuthItem(authority_desc[2], 1, 1, 1, 1));
            authItemList.add(new AuthItem(authority_desc[3], 1, 1, 1, 1));
            authItemList.add(new AuthItem(authority_desc[4], 1, 1, 1, 1));
            authItemList.add(new AuthItem(authority_desc[5], 1, 1, 1, 1));
            authItemList.add(new AuthItem(authority_desc[6], 1, 1, 1, 1));
            authItemList.add(new AuthItem(authority_desc[7], 1, 1, 1, 1));
            authItemList.add(new AuthItem(authority_desc[8], 1, 1, 1, 1));

        } else {
            vip_bar_page_4_text.setText(vip_tab[3]);
            vip_bar_page_3.setText(vip_tab[2]);
            vip_bar_page_2.setText(vip_tab[1]);
            vip_bar_page_1.setText(vip_tab[0]);
            vip_bar_page_4_btn.setImageResource(R.drawable.xz_vip_tab_right);
            authItemList.add(new AuthItem(authority_desc[0], vips[0], vips[1], vips[2], vips[3]));
            authItemList.add(new AuthItem(authority_desc[1], 1, 1, 1, 1));
            authItemList.add(new AuthItem(authority_desc[2], 1, 1, 1, 1));
            authItemList.add(new AuthItem(authority_desc[3], 1, 1, 1, 1));
            authItemList.add(new AuthItem(authority_desc[4], 1, 1, 1, 1));
            authItemList.add(new AuthItem(authority_desc[5], 1, 1, 1, 1));
            authItemList.add(new AuthItem(authority_desc[6], 1, 1, 1, 1));
            // On page 0 the last two rows mix values: this row is 0 for tiers 0 and 1, and the
            // next row is 0 for all four tiers.
            authItemList.add(new AuthItem(authority_desc[7], 0, 0, 1, 1));
            authItemList.add(new AuthItem(authority_desc[8], 0, 0, 0, 0));
        }
        // The adapter is created on the first showVip call, over authItemList; later calls only
        // refill that list, set the adapter again and notify it.
        if (authListAdapter == null) {
            authListAdapter = new AuthListAdapter(getActivity(), authItemList);
        }
        mListView.setAdapter(authListAdapter);
        authListAdapter.notifyDataSetChanged();
        // Stored last, after the clamp, so onClick reads the page actually shown.
        Constants.vipPage = pageNum;
    }
}
