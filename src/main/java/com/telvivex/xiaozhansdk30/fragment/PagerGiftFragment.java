/*
 * Builds and drives a room's gift panel: a paged gift grid filtered by one of six gift types, a
 * gift-count picker, a recipient picker, a balance label and a send button. onCreateView must run
 * first, because it creates every view and popup that the setters and listeners later use. The
 * room number in roomParterid picks both the six type labels and the gift list that is read from
 * Gift30TableManager. Count, recipient and stage state live in fields and are sent to the host
 * RoomBaseActivity's handler when the user taps send. setRoomAndRefresh and the type buttons swap
 * the adapter's list in place instead of rebuilding the pager.
 */
package com.telvivex.xiaozhansdk30.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.R;
import com.telvivex.xiaozhansdk30.RoomBaseActivity;
import com.telvivex.xiaozhansdk30.adapter.GiftFragmentAdapter;
import com.telvivex.xiaozhansdk30.dal.Gift;
import com.telvivex.xiaozhansdk30.quickaction.ActionItem;
import com.telvivex.xiaozhansdk30.quickaction.QuickAction;
import com.telvivex.xiaozhansdk30.sockets.SocketsServer;
import com.telvivex.xiaozhansdk30.sockets.UserHasAuth;
import com.telvivex.xiaozhansdk30.sockets.UserInfoEx;
import com.telvivex.xiaozhansdk30.sqillite.Gift30TableManager;
import com.telvivex.xiaozhansdk30.util.Constants;
import com.telvivex.xiaozhansdk30.util.RoomUtils;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment hosted only by a RoomBaseActivity; every listener casts getActivity() to that type.
 */
public class PagerGiftFragment extends Fragment {

    // 礼物框
    private RelativeLayout mLayout;

    /**
     * Gift type indices passed to getGiftListByType, one entry per kind button. Button k reads
     * entry k-1, so in every room gift_kind_btn3 asks for type 3.
     */
    private static final int CONTENT_12[] = new int[]{1, 2, 3, 4, 5, 6}; // 12房间 类型索引
    private static final int CONTENT_15[] = new int[]{1, 2, 3, 4, 5, 6}; // 15房间 类型索引
    private static final int CONTENT_20[] = new int[]{1, 2, 3, 4, 5, 6}; // 20房间 类型索引
    private static final int CONTENT_22[] = new int[]{1, 2, 3, 4, 5, 6}; // 22房间 类型索引
    private static final int CONTENT_16[] = new int[]{1, 2, 3, 4, 5, 6}; // 16房间 类型索引
    private static final int CONTENT_19[] = new int[]{1, 2, 3, 4, 5, 6}; // 19房间 类型索引
    private static final int CONTENT_18[] = new int[]{1, 2, 3, 4, 5, 6}; // 18房间 类型索引
    private static final int CONTENT_13[] = new int[]{1, 2, 3, 4, 5, 6}; // 13房间 类型索引

    /**
     * Labels for the six kind buttons, in the same order as the CONTENT_ index arrays. Rooms 16
     * and 20 use a different second label set from the other rooms.
     */
    protected static final String CONTENT_TEXT_12[] = new String[]{"热门", "爱情", "祝福", "趣味", "豪华", "金币"}; // 12房间 类型
    protected static final String CONTENT_TEXT_20[] = new String[]{"常用", "刷星", "祝福", "趣味", "豪华", "金币"}; // 20房间 类型
    protected static final String CONTENT_TEXT_22[] = new String[]{"热门", "爱情", "祝福", "趣味", "豪华", "金币"}; // 22房间 类型
    protected static final String CONTENT_TEXT_15[] = new String[]{"热门", "爱情", "祝福", "趣味", "豪华", "金币"}; // 15房间 类型
    protected static final String CONTENT_TEXT_16[] = new String[]{"常用", "刷星", "祝福", "趣味", "豪华", "金币"}; // 16房间 类型
    protected static final String CONTENT_TEXT_19[] = new String[]{"热门", "爱情", "祝福", "趣味", "豪华", "金币"}; // 19房间 类型
    protected static final String CONTENT_TEXT_18[] = new String[]{"热门", "爱情", "祝福", "趣味", "豪华", "金币"}; // 18房间 类型
    protected static final String CONTENT_TEXT_13[] = new String[]{"热门", "爱情", "祝福", "趣味", "豪华", "金币"}; // 13房间 类型

    private GiftFragmentAdapter mAdapter;
    private ViewPager mPager;
    private PageIndicator mIndicator;
    private QuickAction numAction;
    private CheckBox numSpinner;
    private QuickAction nameAction;
    private CheckBox nameSpinner;
    private Button spaceBtn;
    private LinearLayout payBtn;
    private RelativeLayout contentLay;
    private Button sendBtn;
    private TextView myAccountNum;
    private TextView giftKindText1, giftKindText2, giftKindText3, giftKindText4, giftKindText5, giftKindText6;
    private RelativeLayout giftKindBtn1, giftKindBtn2, giftKindBtn3, giftKindBtn4, giftKindBtn5, giftKindBtn6;

    /**
     * Recipient candidates; list order must match the order given to nameAction, because a popup
     * position is used directly as an index into this list.
     */
    private List<UserInfoEx> m_arrUserInfo = new ArrayList<UserInfoEx>();// 用户列表
    /**
     * Gift count to send. It starts at 1 and afterwards holds Constants.GIFT_NUMS at the position
     * picked in numAction.
     */
    private int num = 1;
    /**
     * Chosen recipient id; 0 means no recipient, and the send button then does nothing.
     */
    private int toUserId = 0;
    private String toUserName;
    /**
     * Sent as "stageId" in the gift message; no code shown here changes it from 1002.
     */
    private int stageId = 1002;
    private Gift30TableManager giftDb30;

    /**
     * Set through setRoomParterid before the view is created, or through setRoomAndRefresh
     * afterwards; 0 until then.
     */
    private int roomParterid = 0;// 房间号

    public PagerGiftFragment() {

    }

    public int getRoomParterid() {
        return roomParterid;
    }

    public void setRoomParterid(int roomParterid) {
        this.roomParterid = roomParterid;
    }

    /**
     * Inflates the panel and wires every control. The first gift list, the labels and the selected
     * first kind button all depend on roomParterid at this moment.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied against
        // the container.
        mLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.gg_pop_room_gift_sdk, null);

        contentLay = (RelativeLayout) mLayout.findViewById(R.id.content_layout);

        // Stays an empty list when roomParterid matches none of the branches below, including the
        // default 0.
        List<Gift> giftList = new ArrayList<Gift>();
        giftDb30 = new Gift30TableManager(getActivity());

        // Every branch asks for index 0 of its room's array, which is type 1 in all rooms. This
        // matches gift_kind_btn1, which is marked selected at the end of this method.
        if (roomParterid == 20) {
            giftList = giftDb30.getGiftListByType(CONTENT_20[0],roomParterid);
        } else if (roomParterid == 12) {
            giftList = giftDb30.getGiftListByType(CONTENT_12[0],roomParterid);
        } else if (roomParterid == 22) {
            giftList = giftDb30.getGiftListByType(CONTENT_22[0],roomParterid);
        } else if (roomParterid == 15) {
            giftList = giftDb30.getGiftListByType(CONTENT_15[0],roomParterid);
        } else if (roomParterid == 16) {
            giftList = giftDb30.getGiftListByType(CONTENT_16[0],roomParterid);
        } else if (roomParterid == 19) {
            giftList = giftDb30.getGiftListByType(CONTENT_19[0],roomParterid);
        } else if (roomParterid == 18) {
            giftList = giftDb30.getGiftListByType(CONTENT_18[0],roomParterid);
        } else if (roomParterid == 13) {
            giftList = giftDb30.getGiftListByType(CONTENT_13[0],roomParterid);
        }

        myAccountNum = (TextView) mLayout.findViewById(R.id.myAccount);
        // Utility.amount is a shared balance, shown again by refreshMoney on every resume.
        myAccountNum.setText(String.valueOf(Utility.amount));

        // Uses the activity's fragment manager, not getChildFragmentManager, for the gift pages.
        mAdapter = new GiftFragmentAdapter(getActivity().getSupportFragmentManager(), getActivity());
        mAdapter.setGiftList(giftList);
        mPager = (ViewPager) mLayout.findViewById(R.id.room_gift_pager);
        mPager.setAdapter(mAdapter);
        // A limit one above the page count keeps every page alive. With 3 pages the limit is 4, so
        // no page is destroyed while the user swipes.
        mPager.setOffscreenPageLimit(mAdapter.getCount() + 1);

        mIndicator = (CirclePageIndicator) mLayout.findViewById(R.id.room_gift_indicator);
        // The indicator reads its page count from mPager, so it has to be notified whenever the
        // adapter list changes.
        mIndicator.setViewPager(mPager);

        spaceBtn = (Button) mLayout.findViewById(R.id.space_touming_btn);
        spaceBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the transparent area asks the host activity to hide this panel.
                RoomBaseActivity ac = (RoomBaseActivity) getActivity();
                ac.hideGiftFragment();
            }
        });

        payBtn = (LinearLayout) mLayout.findViewById(R.id.pay_btn_lay);
        payBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                RoomBaseActivity ac = (RoomBaseActivity) getActivity();
                ac.gotoPayActivity();
            }
        });

        // Popup listing gift-count options. Item i shows GIFT_DES[i], and a click at i reads
        // GIFT_NUMS[i], so GIFT_NUMS needs at least as many entries as GIFT_DES.
        numAction = new QuickAction(getActivity(), 1);
        int i;
        for (i = 0; i < Constants.GIFT_DES.length; i++) {
            // The action id equals the index i; the click handler uses the position, not this id.
            numAction.addActionItem(new ActionItem(i, Constants.GIFT_DES[i], null));
        }

        numSpinner = (CheckBox) mLayout.findViewById(R.id.num_spinner);
        numSpinner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                numAction.show(v);
                // The CheckBox is used as a dropdown arrow: it is checked while the popup is open
                // and unchecked on dismiss or on picking an item.
                numAction.setAnimStyle(4);
                numSpinner.setChecked(true);
            }
        });
        numAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
                numSpinner.setChecked(false);
            }
        });
        numAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // Example: picking position 2 sets num to Constants.GIFT_NUMS[2], and the spinner
                // shows that item's title.
                num = Constants.GIFT_NUMS[pos];
                numSpinner.setText(source.getActionItem(pos).getTitle());
                numSpinner.setChecked(false);
            }
        });

        // 用户列表
        nameAction = new QuickAction(getActivity(), 1);
        // m_arrUserInfo is still the empty initial list here unless a list was given earlier;
        // setM_arrUserInfo refills the popup later.
        nameAction.addUserList(m_arrUserInfo, false);

        nameSpinner = (CheckBox) mLayout.findViewById(R.id.name_spinner);
        // Only index 0 changes state, so after the loop the recipient is the first user in the
        // list, or stays unchanged if the list is empty.
        for (i = 0; i < m_arrUserInfo.size(); i++) {
            UserInfoEx info = m_arrUserInfo.get(i);
            if (i == 0) {
                toUserId = info.m_nUserInfo.m_nUserId;
                toUserName = info.m_nUserInfo.m_strUserName;
            }
        }
        nameSpinner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty user list leaves the recipient popup closed.
                if (m_arrUserInfo.size() != 0) {
                    nameAction.show(v);
                    nameAction.setAnimStyle(4);
                    nameSpinner.setChecked(true);
                }
            }
        });

        nameAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // pos indexes m_arrUserInfo directly, which relies on the popup holding the same
                // list in the same order.
                UserInfoEx info = m_arrUserInfo.get(pos);
                toUserId = info.m_nUserInfo.m_nUserId;
                toUserName = info.m_nUserInfo.m_strUserName;
                nameSpinner.setText(toUserName);
                nameSpinner.setChecked(false);
            }
        });
        nameAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
                nameSpinner.setChecked(false);
            }
        });

        sendBtn = (Button) mLayout.findViewById(R.id.room_send_btn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With no recipient chosen (toUserId 0) the tap is ignored without any message.
                if (toUserId != 0) {

                    SocketsServer socketThread = SocketsServer.getInstance();
                    UserInfoEx infoEx = socketThread.getUserInfoByid(toUserId);
                    // The recipient is looked up again through SocketsServer's current user data
                    // instead of the cached list entry. A matching id against the logged-in user
                    // blocks the send silently; an id of 0 or a hidden user this user cannot see
                    // blocks it with a toast.
                    if (infoEx.m_nUserInfo.m_nUserId == Utility.user.getUserid()) {
                        // 不能给自己送礼
                    } else if (infoEx.m_nUserInfo.m_nUserId == 0
                            || (RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag) == 1 && !UserHasAuth.canSeeHideman(infoEx.m_nUserInfo.m_nUserFlag,
                            Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid()))) {// 当用户使用魔法现身被我屏蔽后，提示使用魔法现身已消失
                        // 所以禁止送礼物
                        if (infoEx.m_nUserInfo.m_nUserId == 0) {
                            // An id of 0 in the fresh lookup is treated as the user having left
                            // the room.
                            Utility.showToast(getActivity(), "用户不在当前房间!");
                        } else {
                            Utility.showToast(getActivity(), "用户使用魔法消失了!");
                        }
                    } else {
                        // Only users who are present, visible and not the sender reach this point.
                        addGiftMessage();
                    }
                }
            }
        });

        giftKindBtn1 = (RelativeLayout) mLayout.findViewById(R.id.gift_kind_btn1);
        giftKindBtn2 = (RelativeLayout) mLayout.findViewById(R.id.gift_kind_btn2);
        giftKindBtn3 = (RelativeLayout) mLayout.findViewById(R.id.gift_kind_btn3);
        giftKindBtn4 = (RelativeLayout) mLayout.findViewById(R.id.gift_kind_btn4);
        giftKindBtn5 = (RelativeLayout) mLayout.findViewById(R.id.gift_kind_btn5);
        giftKindBtn6 = (RelativeLayout) mLayout.findViewById(R.id.gift_kind_btn6);
        giftKindText1 = (TextView) mLayout.findViewById(R.id.gift_kind_text1);
        giftKindText2 = (TextView) mLayout.findViewById(R.id.gift_kind_text2);
        giftKindText3 = (TextView) mLayout.findViewById(R.id.gift_kind_text3);
        giftKindText4 = (TextView) mLayout.findViewById(R.id.gift_kind_text4);
        giftKindText5 = (TextView) mLayout.findViewById(R.id.gift_kind_text5);
        giftKindText6 = (TextView) mLayout.findViewById(R.id.gift_kind_text6);

        // 根据房间号设置礼物分类文字
        if (roomParterid == 20) {
            giftKindText1.setText(CONTENT_TEXT_20[0]);
            giftKindText2.setText(CONTENT_TEXT_20[1]);
            giftKindText3.setText(CONTENT_TEXT_20[2]);
            giftKindText4.setText(CONTENT_TEXT_20[3]);
            giftKindText5.setText(CONTENT_TEXT_20[4]);
            giftKindText6.setText(CONTENT_TEXT_20[5]);

        } else if (roomParterid == 22) {
            giftKindText1.setText(CONTENT_TEXT_22[0]);
            giftKindText2.setText(CONTENT_TEXT_22[1]);
            giftKindText3.setText(CONTENT_TEXT_22[2]);
            giftKindText4.setText(CONTENT_TEXT_22[3]);
            giftKindText5.setText(CONTENT_TEXT_22[4]);
            giftKindText6.setText(CONTENT_TEXT_22[5]);

        } else if (roomParterid == 12 || roomParterid == 0) {
            // Room 0 shares room 12's labels here, but it gets no gift list above, so the pager
            // starts empty for room 0.
            giftKindText1.setText(CONTENT_TEXT_12[0]);
            giftKindText2.setText(CONTENT_TEXT_12[1]);
            giftKindText3.setText(CONTENT_TEXT_12[2]);
            giftKindText4.setText(CONTENT_TEXT_12[3]);
            giftKindText5.setText(CONTENT_TEXT_12[4]);
            giftKindText6.setText(CONTENT_TEXT_12[5]);

        } else if (roomParterid == 15) {
            giftKindText1.setText(CONTENT_TEXT_15[0]);
            giftKindText2.setText(CONTENT_TEXT_15[1]);
            giftKindText3.setText(CONTENT_TEXT_15[2]);
            giftKindText4.setText(CONTENT_TEXT_15[3]);
            giftKindText5.setText(CONTENT_TEXT_15[4]);
            giftKindText6.setText(CONTENT_TEXT_15[5]);

        } else if (roomParterid == 16) {
            giftKindText1.setText(CONTENT_TEXT_16[0]);
            giftKindText2.setText(CONTENT_TEXT_16[1]);
            giftKindText3.setText(CONTENT_TEXT_16[2]);
            giftKindText4.setText(CONTENT_TEXT_16[3]);
            giftKindText5.setText(CONTENT_TEXT_16[4]);
            giftKindText6.setText(CONTENT_TEXT_16[5]);

        } else if (roomParterid == 19) {
            giftKindText1.setText(CONTENT_TEXT_19[0]);
            giftKindText2.setText(CONTENT_TEXT_19[1]);
            giftKindText3.setText(CONTENT_TEXT_19[2]);
            giftKindText4.setText(CONTENT_TEXT_19[3]);
            giftKindText5.setText(CONTENT_TEXT_19[4]);
            giftKindText6.setText(CONTENT_TEXT_19[5]);

        } else if (roomParterid == 18) {
            giftKindText1.setText(CONTENT_TEXT_18[0]);
            giftKindText2.setText(CONTENT_TEXT_18[1]);
            giftKindText3.setText(CONTENT_TEXT_18[2]);
            giftKindText4.setText(CONTENT_TEXT_18[3]);
            giftKindText5.setText(CONTENT_TEXT_18[4]);
            giftKindText6.setText(CONTENT_TEXT_18[5]);

        } else if (roomParterid == 13) {
            giftKindText1.setText(CONTENT_TEXT_13[0]);
            giftKindText2.setText(CONTENT_TEXT_13[1]);
            giftKindText3.setText(CONTENT_TEXT_13[2]);
            giftKindText4.setText(CONTENT_TEXT_13[3]);
            giftKindText5.setText(CONTENT_TEXT_13[4]);
            giftKindText6.setText(CONTENT_TEXT_13[5]);
        }

        // One shared listener tells the buttons apart by view id.
        GiftKindBtnListener bl = new GiftKindBtnListener();
        giftKindBtn1.setOnClickListener(bl);
        giftKindBtn2.setOnClickListener(bl);
        giftKindBtn3.setOnClickListener(bl);
        giftKindBtn4.setOnClickListener(bl);
        giftKindBtn5.setOnClickListener(bl);
        giftKindBtn6.setOnClickListener(bl);

        // Marks type 1 as the selected kind, matching the list loaded at the top of this method.
        giftKindBtn1.setSelected(true);

        return mLayout;
    }

    public void addGiftMessage() {
        // Ids above Utility.minYoukeId are treated as guests and get a failure toast, so no
        // message is sent for them.
        if (toUserId > Utility.minYoukeId) {
            Utility.showToast(getActivity(), "送礼失败,不能给游客送礼");
        } else {
            RoomBaseActivity activity = (RoomBaseActivity) getActivity();
            // The gift request is passed to the activity as a Bundle with code 101, the recipient
            // id and name, stageId and the count num. The activity's handler decides what follows.
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putInt("code", 101);
            b.putInt("toUserId", toUserId);
            b.putString("toUserName", toUserName);
            b.putInt("stageId", stageId);
            b.putInt("stageNum", num);
            msg.setData(b);
            // Delivered through the activity's Handler, so it runs on that handler's thread after
            // this click returns.
            activity.getHandler().sendMessage(msg);
        }
    }

    /**
     * 设置用户列表数据
     *
     * @param m_arrUserInfo
     */
    public void setM_arrUserInfo(List<UserInfoEx> m_arrUserInfo, int defaultId) {
        // Requires onCreateView to have run, since nameSpinner and nameAction are used below. The
        // list is kept by reference, not copied.
        this.m_arrUserInfo = m_arrUserInfo;
        UserInfoEx info;
        // The first user is the default and a defaultId match overrides it. Example: ids [5, 9,
        // 12] with defaultId 9 gives recipient 9; with defaultId 7 the recipient stays 5. An empty
        // list leaves the previous recipient in place.
        for (int i = 0; i < m_arrUserInfo.size(); i++) {
            info = m_arrUserInfo.get(i);
            if (i == 0) {// 下拉框默认值
                toUserId = info.m_nUserInfo.m_nUserId;
                toUserName = info.m_nUserInfo.m_strUserName;
                nameSpinner.setText(toUserName);
            }
            // Checked for every entry, including index 0, so a duplicate of defaultId later in the
            // list wins over an earlier one.
            if (info.m_nUserInfo.m_nUserId == defaultId) {
                toUserId = info.m_nUserInfo.m_nUserId;
                toUserName = info.m_nUserInfo.m_strUserName;
                nameSpinner.setText(toUserName);
            }
        }
        // Rebuilds the popup from the new list so that popup positions line up with m_arrUserInfo
        // again.
        nameAction.addUserList(m_arrUserInfo, false);
    }

    public RelativeLayout getContentLay() {
        return contentLay;
    }

    public void onResume() {
        // Re-reads the shared balance each time the fragment resumes, for example after returning
        // from the pay screen.
        refreshMoney();
        super.onResume();
    }

    /**
     * Switches the pager to the tapped gift type: it moves the selected state to the tapped
     * button, clears the activity's selected grid item and stage, and reloads the list from the
     * database.
     */
    class GiftKindBtnListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // All six are cleared first so that only the tapped button ends up selected.
            giftKindBtn1.setSelected(false);
            giftKindBtn2.setSelected(false);
            giftKindBtn3.setSelected(false);
            giftKindBtn4.setSelected(false);
            giftKindBtn5.setSelected(false);
            giftKindBtn6.setSelected(false);
            v.setSelected(true);

            ((RoomBaseActivity) getActivity()).setSelectedGridItemView(null);
            ((RoomBaseActivity) getActivity()).setStageId(-1);

            // Remains empty if the room or the view id matches no branch, which leaves an empty
            // pager.
            List<Gift> giftList = new ArrayList<Gift>();

            // Each room branch maps button k to its array's entry k-1; for example gift_kind_btn4
            // in room 15 loads type CONTENT_15[3], which is 4.
            if (roomParterid == 20) {
                if (v.getId() == R.id.gift_kind_btn1) {
                    giftList = giftDb30.getGiftListByType(CONTENT_20[0],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn2) {
                    giftList = giftDb30.getGiftListByType(CONTENT_20[1],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn3) {
                    giftList = giftDb30.getGiftListByType(CONTENT_20[2],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn4) {
                    giftList = giftDb30.getGiftListByType(CONTENT_20[3],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn5) {
                    giftList = giftDb30.getGiftListByType(CONTENT_20[4],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn6) {
                    giftList = giftDb30.getGiftListByType(CONTENT_20[5],roomParterid);
                }
            } else if (roomParterid == 22) {
                if (v.getId() == R.id.gift_kind_btn1) {
                    giftList = giftDb30.getGiftListByType(CONTENT_22[0],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn2) {
                    giftList = giftDb30.getGiftListByType(CONTENT_22[1],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn3) {
                    giftList = giftDb30.getGiftListByType(CONTENT_22[2],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn4) {
                    giftList = giftDb30.getGiftListByType(CONTENT_22[3],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn5) {
                    giftList = giftDb30.getGiftListByType(CONTENT_22[4],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn6) {
                    giftList = giftDb30.getGiftListByType(CONTENT_22[5],roomParterid);
                }
            } else if (roomParterid == 12) {

                if (v.getId() == R.id.gift_kind_btn1) {
                    giftList = giftDb30.getGiftListByType(CONTENT_12[0],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn2) {
                    giftList = giftDb30.getGiftListByType(CONTENT_12[1],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn3) {
                    giftList = giftDb30.getGiftListByType(CONTENT_12[2],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn4) {
                    giftList = giftDb30.getGiftListByType(CONTENT_12[3],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn5) {
                    giftList = giftDb30.getGiftListByType(CONTENT_12[4],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn6) {
                    giftList = giftDb30.getGiftListByType(CONTENT_12[5],roomParterid);
                }
            } else if (roomParterid == 15) {
                if (v.getId() == R.id.gift_kind_btn1) {
                    giftList = giftDb30.getGiftListByType(CONTENT_15[0],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn2) {
                    giftList = giftDb30.getGiftListByType(CONTENT_15[1],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn3) {
                    giftList = giftDb30.getGiftListByType(CONTENT_15[2],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn4) {
                    giftList = giftDb30.getGiftListByType(CONTENT_15[3],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn5) {
                    giftList = giftDb30.getGiftListByType(CONTENT_15[4],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn6) {
                    giftList = giftDb30.getGiftListByType(CONTENT_15[5],roomParterid);
                }
            } else if (roomParterid == 16) {
                if (v.getId() == R.id.gift_kind_btn1) {
                    giftList = giftDb30.getGiftListByType(CONTENT_16[0],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn2) {
                    giftList = giftDb30.getGiftListByType(CONTENT_16[1],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn3) {
                    giftList = giftDb30.getGiftListByType(CONTENT_16[2],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn4) {
                    giftList = giftDb30.getGiftListByType(CONTENT_16[3],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn5) {
                    giftList = giftDb30.getGiftListByType(CONTENT_16[4],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn6) {
                    giftList = giftDb30.getGiftListByType(CONTENT_16[5],roomParterid);
                }
            } else if (roomParterid == 19) {
                if (v.getId() == R.id.gift_kind_btn1) {
                    giftList = giftDb30.getGiftListByType(CONTENT_19[0],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn2) {
                    giftList = giftDb30.getGiftListByType(CONTENT_19[1],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn3) {
                    giftList = giftDb30.getGiftListByType(CONTENT_19[2],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn4) {
                    giftList = giftDb30.getGiftListByType(CONTENT_19[3],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn5) {
                    giftList = giftDb30.getGiftListByType(CONTENT_19[4],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn6) {
                    giftList = giftDb30.getGiftListByType(CONTENT_19[5],roomParterid);
                }
            } else if (roomParterid == 18) {
                if (v.getId() == R.id.gift_kind_btn1) {
                    giftList = giftDb30.getGiftListByType(CONTENT_18[0],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn2) {
                    giftList = giftDb30.getGiftListByType(CONTENT_18[1],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn3) {
                    giftList = giftDb30.getGiftListByType(CONTENT_18[2],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn4) {
                    giftList = giftDb30.getGiftListByType(CONTENT_18[3],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn5) {
                    giftList = giftDb30.getGiftListByType(CONTENT_18[4],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn6) {
                    giftList = giftDb30.getGiftListByType(CONTENT_18[5],roomParterid);
                }
            } else if (roomParterid == 13) {
                if (v.getId() == R.id.gift_kind_btn1) {
                    giftList = giftDb30.getGiftListByType(CONTENT_13[0],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn2) {
                    giftList = giftDb30.getGiftListByType(CONTENT_13[1],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn3) {
                    giftList = giftDb30.getGiftListByType(CONTENT_13[2],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn4) {
                    giftList = giftDb30.getGiftListByType(CONTENT_13[3],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn5) {
                    giftList = giftDb30.getGiftListByType(CONTENT_13[4],roomParterid);
                } else if (v.getId() == R.id.gift_kind_btn6) {
                    giftList = giftDb30.getGiftListByType(CONTENT_13[5],roomParterid);
                }
            }

            // The adapter, page limit and indicator are refreshed in this order, so the limit uses
            // the new page count and the indicator redraws for it.
            mAdapter.setGiftList(giftList);
            mAdapter.notifyDataSetChanged();
            mPager.setOffscreenPageLimit(mAdapter.getCount() + 1);
            mIndicator.notifyDataSetChanged();
        }
    }
/**
 * Requires myAccountNum, which exists only after onCreateView; onResume calls this after the view
 * has been created in the fragment lifecycle.
 */
public void refreshMoney(){
    myAccountNum.setText(String.valueOf(Utility.amount));

}

    public void setRoomAndRefresh(int roomKind){
        // Requires onCreateView to have run, since labels, adapter, pager and indicator are used.
        // Room 0 and unlisted rooms have no label branch here, so the labels keep their earlier
        // text for them.
        roomParterid = roomKind;

        // 根据房间号设置礼物分类文字
        if (roomParterid == 20) {
            giftKindText1.setText(CONTENT_TEXT_20[0]);
            giftKindText2.setText(CONTENT_TEXT_20[1]);
            giftKindText3.setText(CONTENT_TEXT_20[2]);
            giftKindText4.setText(CONTENT_TEXT_20[3]);
            giftKindText5.setText(CONTENT_TEXT_20[4]);
            giftKindText6.setText(CONTENT_TEXT_20[5]);

        } else if (roomParterid == 22) {
            giftKindText1.setText(CONTENT_TEXT_22[0]);
            giftKindText2.setText(CONTENT_TEXT_22[1]);
            giftKindText3.setText(CONTENT_TEXT_22[2]);
            giftKindText4.setText(CONTENT_TEXT_22[3]);
            giftKindText5.setText(CONTENT_TEXT_22[4]);
            giftKindText6.setText(CONTENT_TEXT_22[5]);

        } else if (roomParterid == 12) {
            giftKindText1.setText(CONTENT_TEXT_12[0]);
            giftKindText2.setText(CONTENT_TEXT_12[1]);
            giftKindText3.setText(CONTENT_TEXT_12[2]);
            giftKindText4.setText(CONTENT_TEXT_12[3]);
            giftKindText5.setText(CONTENT_TEXT_12[4]);
            giftKindText6.setText(CONTENT_TEXT_12[5]);

        } else if (roomParterid == 15) {
            giftKindText1.setText(CONTENT_TEXT_15[0]);
            giftKindText2.setText(CONTENT_TEXT_15[1]);
            giftKindText3.setText(CONTENT_TEXT_15[2]);
            giftKindText4.setText(CONTENT_TEXT_15[3]);
            giftKindText5.setText(CONTENT_TEXT_15[4]);
            giftKindText6.setText(CONTENT_TEXT_15[5]);

        } else if (roomParterid == 16) {
            giftKindText1.setText(CONTENT_TEXT_16[0]);
            giftKindText2.setText(CONTENT_TEXT_16[1]);
            giftKindText3.setText(CONTENT_TEXT_16[2]);
            giftKindText4.setText(CONTENT_TEXT_16[3]);
            giftKindText5.setText(CONTENT_TEXT_16[4]);
            giftKindText6.setText(CONTENT_TEXT_16[5]);

        } else if (roomParterid == 19) {
            giftKindText1.setText(CONTENT_TEXT_19[0]);
            giftKindText2.setText(CONTENT_TEXT_19[1]);
            giftKindText3.setText(CONTENT_TEXT_19[2]);
            giftKindText4.setText(CONTENT_TEXT_19[3]);
            giftKindText5.setText(CONTENT_TEXT_19[4]);
            giftKindText6.setText(CONTENT_TEXT_19[5]);

        } else if (roomParterid == 18) {
            giftKindText1.setText(CONTENT_TEXT_18[0]);
            giftKindText2.setText(CONTENT_TEXT_18[1]);
            giftKindText3.setText(CONTENT_TEXT_18[2]);
            giftKindText4.setText(CONTENT_TEXT_18[3]);
            giftKindText5.setText(CONTENT_TEXT_18[4]);
            giftKindText6.setText(CONTENT_TEXT_18[5]);

        } else if (roomParterid == 13) {
            giftKindText1.setText(CONTENT_TEXT_13[0]);
            giftKindText2.setText(CONTENT_TEXT_13[1]);
            giftKindText3.setText(CONTENT_TEXT_13[2]);
            giftKindText4.setText(CONTENT_TEXT_13[3]);
            giftKindText5.setText(CONTENT_TEXT_13[4]);
            giftKindText6.setText(CONTENT_TEXT_13[5]);
        }

        List<Gift> giftList = new ArrayList<Gift>();
        // Replaces the table manager created in onCreateView; the kind-button listener then uses
        // this new instance.
        giftDb30 = new Gift30TableManager(getActivity());

        // As in onCreateView, the list shown is type 1 of the new room; the selected state of the
        // kind buttons is not changed here.
        if (roomParterid == 20) {
            giftList = giftDb30.getGiftListByType(CONTENT_20[0],roomParterid);
        } else if (roomParterid == 22) {
            giftList = giftDb30.getGiftListByType(CONTENT_22[0],roomParterid);
        } else if (roomParterid == 12) {
            giftList = giftDb30.getGiftListByType(CONTENT_12[0],roomParterid);
        } else if (roomParterid == 15) {
            giftList = giftDb30.getGiftListByType(CONTENT_15[0],roomParterid);
        } else if (roomParterid == 16) {
            giftList = giftDb30.getGiftListByType(CONTENT_16[0],roomParterid);
        } else if (roomParterid == 19) {
            giftList = giftDb30.getGiftListByType(CONTENT_19[0],roomParterid);
        } else if (roomParterid == 18) {
            giftList = giftDb30.getGiftListByType(CONTENT_18[0],roomParterid);
        } else if (roomParterid == 13) {
            giftList = giftDb30.getGiftListByType(CONTENT_13[0],roomParterid);
        }

        // Updates the existing adapter in place and resizes the page limit for the new count, as
        // the kind-button listener does.
        mAdapter.setGiftList(giftList);
        mAdapter.notifyDataSetChanged();
        mPager.setOffscreenPageLimit(mAdapter.getCount() + 1);
        mIndicator.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 通过反射清空 Fragment 内部的 mFragmentManager
        try {
            // Looks up the support library's private mFragmentManager field of Fragment by name
            // and sets it to null on this instance after detach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            // If the field is missing or cannot be written, the error is rethrown as an unchecked
            // exception from onDetach.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
