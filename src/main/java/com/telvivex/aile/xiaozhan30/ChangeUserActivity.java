/*
 * Shows the locally saved accounts and switches the app's logged-in account to the one tapped. The
 * list comes from UserListKeeper and is reloaded in onCreate, after a deletion and in every
 * onResume. The navigation button toggles an edit mode in which a tap deletes the saved account.
 * Outside edit mode, a tap calls doLoginAction, which records the target in changeUser and sends a
 * login request. The shared apiHandler then stores the result and updates the global login state
 * in Utility, broadcasts the change and sets result code 104 for the caller.
 */
package com.telvivex.aile.xiaozhan30;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.TelvivexBaseActivity;
import com.telvivex.xiaozhansdk30.adapter.UserManagerAdapter;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.sharedpreference.TelvivexUserKeeper;
import com.telvivex.xiaozhansdk30.sharedpreference.UserListKeeper;
import com.telvivex.xiaozhansdk30.util.BroadcastUtils;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.r0adkll.slidr.Slidr;

import java.util.List;

public class ChangeUserActivity extends TelvivexBaseActivity {

    /**
     * Holds this activity so the anonymous listeners and the handler can pass it as a Context,
     * since this inside them is the inner object.
     */
    private ChangeUserActivity instance;

    /* 头部导航栏 */
    private LinearLayout navBar;
    /* 导航栏右边按钮 */
    private Button rightBtn;
    /* 导航栏左边按钮 */
    private ImageButton leftBtn;
    /* 中间小分隔线 */
    private ImageView nav_right_btn_devide;
    /* 主显示ListView */
    private ListView mainListView;
    /* 分区的id */
    private int parterId;
    /* 用户信息 */
    private User user;
    /* 用户列表 */
    private List<User> userList;
    /* 适配器 */
    private UserManagerAdapter mListAdapter;

    private ApiHandler apiHandler;

    /**
     * Written by doLoginAction before the request goes out and read in apiHandler.onSuccess, which
     * copies its kind, password and partner id onto the user parsed from the response.
     */
    private User changeUser;

    /**
     * Edit mode flag: while true a row tap deletes that saved user instead of switching to it.
     * onResume always resets it to false.
     */
    private Boolean isModify = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user);

        instance = this;

        /**
         * 左滑退出
         */
        Slidr.attach(this, Utility.mConfig);

        // 获取顶部导航栏对象
        navBar = (LinearLayout) this.findViewById(R.id.nav_bar);
        // 设置导航栏标题
        TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
        titleView.setText(R.string.user_manager);

        leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
        rightBtn = (Button) navBar.findViewById(R.id.nav_right_btn);

        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.edit);
        nav_right_btn_devide = (ImageView) findViewById(R.id.nav_right_btn_devide);
        nav_right_btn_devide.setVisibility(View.VISIBLE);

        mainListView = (ListView) findViewById(R.id.lv_changeuser);

        // First load from storage; onResume loads the list again, so this copy only matters until
        // the screen first resumes.
        userList = UserListKeeper.getUserList(this);

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no saved users there is nothing to edit, so the toggle is ignored and the
                // button keeps its label.
                if (userList.size() == 0) {
                    return;
                }
                isModify = !isModify;
                if (isModify) {
                    rightBtn.setText(R.string.finish);
                } else {
                    rightBtn.setText(R.string.edit);
                }
                // The adapter gets the new mode and is redrawn, so the rows change together with
                // the button label.
                mListAdapter.setIsModify(isModify);
                mListAdapter.notifyDataSetChanged();
            }
        });
        /** 显示列表界面 */
        mainListView = (ListView) this.findViewById(R.id.lv_changeuser);
        mListAdapter = new UserManagerAdapter(instance);
        mListAdapter.setUserList(userList);
        mainListView.setAdapter(mListAdapter);
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (userList == null || userList.size() == 0) {
                    return;
                }
                User user = userList.get(pos);
                if (isModify) {
                    // The user is removed from storage and the list is then re-read from storage,
                    // so the adapter shows exactly what is still saved.
                    UserListKeeper.delUser(instance, user);
                    userList = UserListKeeper.getUserList(instance);
                    mListAdapter.setUserList(userList);
                    // Deleting the last user leaves nothing to edit. isModify is true on this
                    // path, so the toggle always turns edit mode off and restores the edit label.
                    if (userList.size() == 0) {
                        isModify = !isModify;
                        if (isModify) {
                            rightBtn.setText(R.string.finish);
                        } else {
                            rightBtn.setText(R.string.edit);
                        }
                        mListAdapter.setIsModify(isModify);
                    }
                    mListAdapter.notifyDataSetChanged();
                } else if (user.getUserid() != Utility.user.getUserid()) {
                    Utility.showProgressDialog(instance, "切换账号中...", "切换账号中...");
                    doLoginAction(user);
                }
            }
        });

        // One handler serves every switch request. Both outcomes close the progress dialog opened
        // by the row tap.
        apiHandler = new ApiHandler() {

            @Override
            public void onFailure(Throwable error, String content) {
                Utility.closeProgressDialog();
                Utility.showToast(instance, "登录异常...");
            }

            @Override
            public void onSuccess(String response) {
                Utility.closeProgressDialog();
                User user = ApiData.getInstance().doParseUser(response);
                Log.i("====", "user.getReturnCode()--------->" + user.getReturnCode() + "changeUser="+changeUser.getUserKind());
                // A return code of 0 means the login worked. The response lacks the saved
                // credentials, so kind, password and partner id come from changeUser before the
                // user is persisted as current and added to the saved list.
                if (user.getReturnCode() == 0) {
                    user.setUserKind(changeUser.getUserKind());
                    user.setPassword(changeUser.getPassword());
                    user.setParterId(changeUser.getParterId());
                    TelvivexUserKeeper.keepUserInfo(instance, user);
                    UserListKeeper.addUser(instance, user);
                    // These globals are read by the other screens, which the broadcasts below tell
                    // to refresh.
                    Utility.user = user;
                    Utility.userStandBy30 = user;
                    Utility.amount = user.getAmount();
                    Utility.IS_LOGIN = true;
                    mListAdapter.setUserList(userList);
                    mListAdapter.notifyDataSetChanged();
                    Utility.showToast(instance, "切换成功");
                    // 发送广播通知其他界面刷新UI
                    BroadcastUtils.sendBroadcast(instance, "com.telvivex.loginok");
                    // Result code 104 tells the activity that started this screen that the account
                    // changed.
                    setResult(104);

                    // A failure in these extra broadcasts is only logged; the switch already
                    // stored above is kept.
                    try {
                        Intent intent = new Intent("com.telvivex.refreshUserInfo");
                        instance.sendBroadcast(intent);
                        Intent intent2 = new Intent("com.telvivex.attchange");
                        instance.sendBroadcast(intent2);
                        Intent intent3 = new Intent("com.telvivex.user.PACKAGECHANGE");
                        instance.sendBroadcast(intent3);
                    } catch (Exception e) {
                        Log.e("com.telvivex.USER_INFO_CHANGE", "error");
                    }
                } else {
                    Utility.showToast(instance, "切换异常!");
                    Intent intent = new Intent(instance, LoginActivity.class);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading here picks up accounts added or removed while the screen was hidden, and
        // leaving edit mode keeps the flag, label and adapter in agreement.
        userList = UserListKeeper.getUserList(instance);
        mListAdapter.setUserList(userList);
        isModify = false;
        rightBtn.setText(R.string.edit);
        mListAdapter.setIsModify(isModify);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * The target is stored before sending because apiHandler has no other way to know which row
     * was tapped. The user id goes out as a string, together with the stored password and partner
     * id.
     */
    private void doLoginAction(User user) {
        changeUser = user;
        ApiClient.getInstance().doLoginAction(apiHandler, String.valueOf(user.getUserid()), user.getPassword(),
                user.getParterId());
    }
}
