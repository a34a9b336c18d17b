/*
 * Hosts a four-page ViewPager under a row of title buttons and keeps the two in step. A tap on a
 * button selects it and moves the pager, and a page change, whether from a swipe or from
 * setCurrentItem, marks the matching button again. The views and the adapter are looked up in
 * onCreateView, which must run before either callback touches these fields. Selecting page 2 by
 * either path also calls rostoreVipFragmeng on the adapter. A static field shares one instance
 * through getInstance until onDestroy clears it.
 */
package com.telvivex.aile.xiaozhan30.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvivex.aile.xiaozhan30.R;
import com.telvivex.aile.xiaozhan30.adapter.SmallPageAdapter;

public class SmallFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private RelativeLayout home_title_include;
    /**
     * Single shared instance handed out by getInstance; the constructor is public so the system
     * can re-create the fragment on restore.
     */
    private static SmallFragment fragment;
    /**
     * Title buttons found inside home_title_include; each branch of onPageSelected and onClick
     * selects one of them and clears the other three.
     */
    private LinearLayout nav_btn_game_lay, nav_btn_car_lay, nav_btn_vip_lay, nav_btn_goodnum_lay;
    private ViewPager vp_content_small;
    private SmallPageAdapter smallPageAdapter;

    public SmallFragment() {

    }

    /**
     * Lazily creates the instance on first call and returns the same object until it is destroyed;
     * not synchronized, so it relies on being called from one thread.
     */
    public static SmallFragment getInstance() {
        if (fragment == null) {
            fragment = new SmallFragment();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xz_fragment_small, container, false);
        vp_content_small = (ViewPager) view.findViewById(R.id.vp_content_small);
        // The page fragments go to the host activity's fragment manager, so getActivity() must be
        // non-null here, as it is while the fragment is attached during onCreateView.
        smallPageAdapter = new SmallPageAdapter(getActivity().getSupportFragmentManager());
        vp_content_small.setAdapter(smallPageAdapter);
        // This fragment is the listener, so onPageSelected below fires both for swipes and for the
        // setCurrentItem calls made in onClick.
        vp_content_small.setOnPageChangeListener(this);

        // 各页面标题
        home_title_include = (RelativeLayout) view.findViewById(R.id.home_title_include);
        nav_btn_game_lay = (LinearLayout) home_title_include.findViewById(R.id.nav_btn_game_lay);
        nav_btn_car_lay = (LinearLayout) home_title_include.findViewById(R.id.nav_btn_car_lay);
        nav_btn_vip_lay = (LinearLayout) home_title_include.findViewById(R.id.nav_btn_vip_lay);
        nav_btn_goodnum_lay = (LinearLayout) home_title_include.findViewById(R.id.nav_btn_goodnum_lay);
        // The button is hidden but still gets a click listener below, and it is still handled in
        // onClick and as page 3 in onPageSelected.
        nav_btn_goodnum_lay.setVisibility(View.GONE); // 隐藏靓号按钮
        nav_btn_game_lay.setOnClickListener(this);
        nav_btn_car_lay.setOnClickListener(this);
        nav_btn_vip_lay.setOnClickListener(this);
        nav_btn_goodnum_lay.setOnClickListener(this);

        // 进入页面首先选中游戏页面,更改游戏按钮标题状态
        nav_btn_game_lay.setSelected(true);

        return view;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Maps the page index to a button: 0 is game, 1 car, 2 vip and 3 goodnum; any other index
        // falls back to the same state as page 0.
        switch (position) {
            case 0:
                // 游戏
                nav_btn_game_lay.setSelected(true);
                nav_btn_car_lay.setSelected(false);
                nav_btn_vip_lay.setSelected(false);
                nav_btn_goodnum_lay.setSelected(false);
                break;
            case 1:
                // 座驾
                nav_btn_game_lay.setSelected(false);
                nav_btn_car_lay.setSelected(true);
                nav_btn_vip_lay.setSelected(false);
                nav_btn_goodnum_lay.setSelected(false);
                break;
            case 2:
                // VIP
                nav_btn_game_lay.setSelected(false);
                nav_btn_vip_lay.setSelected(true);
                nav_btn_car_lay.setSelected(false);
                nav_btn_goodnum_lay.setSelected(false);
                // Reached from swipes and from onClick's setCurrentItem(2), so a tap on the vip
                // button that changes the page runs rostoreVipFragmeng twice, once in onClick and
                // once here.
                if (smallPageAdapter != null) {
                    smallPageAdapter.rostoreVipFragmeng();
                }
                break;
            case 3:
                // 靓号
                nav_btn_game_lay.setSelected(false);
                nav_btn_goodnum_lay.setSelected(true);
                nav_btn_vip_lay.setSelected(false);
                nav_btn_car_lay.setSelected(false);
                break;
            default:
                // 游戏
                nav_btn_game_lay.setSelected(true);
                nav_btn_car_lay.setSelected(false);
                nav_btn_vip_lay.setSelected(false);
                nav_btn_goodnum_lay.setSelected(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case marks its button first and then moves the pager; when the page actually
        // changes, setCurrentItem also fires onPageSelected, which applies the same selection
        // again, and when the pager is already on that page only this marking runs.
        switch (v.getId()) {
            case R.id.nav_btn_game_lay:
                // 游戏按钮标题
                nav_btn_game_lay.setSelected(true);
                nav_btn_car_lay.setSelected(false);
                nav_btn_vip_lay.setSelected(false);
                nav_btn_goodnum_lay.setSelected(false);
                vp_content_small.setCurrentItem(0);
                break;
            case R.id.nav_btn_car_lay:
                // 座驾按钮
                nav_btn_car_lay.setSelected(true);
                nav_btn_game_lay.setSelected(false);
                nav_btn_vip_lay.setSelected(false);
                nav_btn_goodnum_lay.setSelected(false);
                vp_content_small.setCurrentItem(1);
                break;
            case R.id.nav_btn_vip_lay:
                // 会员按钮
                nav_btn_vip_lay.setSelected(true);
                nav_btn_car_lay.setSelected(false);
                nav_btn_game_lay.setSelected(false);
                nav_btn_goodnum_lay.setSelected(false);
                if (smallPageAdapter != null) {
                    smallPageAdapter.rostoreVipFragmeng();
                }
                // rostoreVipFragmeng runs before the page switch, so it happens even when the
                // pager is already on page 2 and onPageSelected does not fire.
                vp_content_small.setCurrentItem(2);
                break;
            case R.id.nav_btn_goodnum_lay:
                // 靓号按钮
                nav_btn_goodnum_lay.setSelected(true);
                nav_btn_game_lay.setSelected(false);
                nav_btn_vip_lay.setSelected(false);
                nav_btn_car_lay.setSelected(false);
                vp_content_small.setCurrentItem(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // the shared instance goes with its activity, so it keeps no destroyed screen
        if (fragment == this)
            fragment = null;
        super.onDestroy();
    }
}
