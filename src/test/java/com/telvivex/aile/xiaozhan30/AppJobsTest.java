/*
 * Drives the app through Robolectric from a later start, with or without a kept station-30
 * account, and checks each user-facing job: login, registering, station switching, rooms, gifts,
 * eggs, cars, recharge, exchange and settings. Each test seeds accounts, rooms or the version
 * record in the shared Store, keeps logins through the app's own keepers, reaches Home through
 * home(), then taps views and waits on Host until the screen or Store shows the result. Helpers
 * find views by their shown text and climb to the container to tap. close() runs after every test,
 * closing screens and clearing the fragments' static singletons.
 */
package com.telvivex.aile.xiaozhan30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvivex.aile.xiaozhan30.adapter.AttentionAdapter;
import com.telvivex.aile.xiaozhan30.adapter.HomeViewAdapter;
import com.telvivex.aile.xiaozhan30.fragment.AttentionFragment;
import com.telvivex.aile.xiaozhan30.fragment.CommunityFragment;
import com.telvivex.aile.xiaozhan30.fragment.GameFragment;
import com.telvivex.aile.xiaozhan30.fragment.MyFragment;
import com.telvivex.aile.xiaozhan30.fragment.ShopMallFragment;
import com.telvivex.aile.xiaozhan30.fragment.SmallFragment;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.dal.UserBindXiaoZhan;
import com.telvivex.xiaozhansdk30.sharedpreference.AppInfoKeeper;
import com.telvivex.xiaozhansdk30.sharedpreference.TelvivexUserKeeper;
import com.telvivex.xiaozhansdk30.sqillite.UserBindTableManager;
import com.telvivex.xiaozhansdk30.sharedpreference.UserListKeeper;
import com.telvivex.xiaozhansdk30.sharedpreference.UserListKeeper30;
import com.telvivex.xiaozhansdk30.util.UserKindEnum;
import com.telvivex.xiaozhansdk30.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Billing;
import standin.Host;
import standin.StandIns;
import standin.Store;

/** The app's jobs from its start: a later start, with a saved station-30 account or none. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * Tracks the screens started in this test and moves the app forward; close() shuts all of them
     * after every test.
     */
    private final Host host = new Host();
    /**
     * One Store shared by all tests, so seed data changed here stays changed unless a test puts it
     * back; the tests that add rooms or raise the version do so in a finally.
     */
    private final Store store = Store.get();

    @After
    public void close() throws Exception {
        // Screens are closed before the singletons are cleared, so no live screen still holds a
        // fragment that endProcess drops.
        host.closeAll();
        endProcess();
    }

    /** What ending the app's process does to its screens' single fragments: the next start makes new ones. */
    static void endProcess() throws Exception {
        // The six fragment classes that each keep a static field named fragment; the array is kept
        // by hand, and getDeclaredField throws if a class lacks that field.
        for (Class<?> screen : new Class<?>[] {AttentionFragment.class, CommunityFragment.class, GameFragment.class,
                MyFragment.class, ShopMallFragment.class, SmallFragment.class}) {
            java.lang.reflect.Field single = screen.getDeclaredField("fragment");
            // The field is private, so reflection must open it; the null target in set reaches it
            // because it is static.
            single.setAccessible(true);
            single.set(null, null);
        }
    }

    /** A new station-30 account with that balance. */
    private Store.Account account(long amount) {
        // Called here too, so a test can make accounts before it reaches home().
        StandIns.start();
        // The name ends in up to six digits taken from System.nanoTime, which makes a clash
        // between accounts in one run unlikely but not impossible; every account in these tests
        // uses the same password, which the helpers rely on.
        Store.Account a = store.register("app" + System.nanoTime() % 1000000, "pw1234", 30);
        a.amount = amount;
        return a;
    }

    private static User user(Store.Account a) {
        // Builds the User the way the app keeps a station-30 login, without token or sign; saved()
        // adds those after a Store login.
        User user = new User(a.id);
        user.setUsername(a.username);
        user.setPassword("pw1234");
        user.setParterId(30);
        user.setUserKind("30");
        return user;
    }

    /** A station-30 account with that balance, kept as a login on the login screen keeps it. */
    private Store.Account saved(long amount) {
        // The Store login supplies the token and sign copied into the User below.
        Store.Account a = store.login(account(amount));
        User user = user(a);
        user.setToken(a.token);
        user.setSign(a.sign);
        // Kept in both user lists and as the last user, the three places the login screen writes;
        // partner() keeps only the second.
        UserListKeeper30.addUser(RuntimeEnvironment.getApplication(), user);
        UserListKeeper.addUser(RuntimeEnvironment.getApplication(), user);
        TelvivexUserKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), user);
        return a;
    }

    /** Starts the app as on any start after the first, and follows it to Home. */
    private HomeActivity home() throws Exception {
        StandIns.start();
        // Set before WelcomeActivity starts, so the start it reads is a later one.
        AppInfoKeeper.setAppStartNum(RuntimeEnvironment.getApplication(), 1);
        host.start(WelcomeActivity.class, new Intent());
        host.until("home", () -> host.current() instanceof HomeActivity);
        View decor = host.current().getWindow().getDecorView();
        // Waiting for the first station's room tile means every test begins with Home's room list
        // loaded, not just the screen shown.
        host.until("the first station's rooms", () -> text(decor, "小雪的直播间") != null);
        return (HomeActivity) host.current();
    }

    private <T extends Activity> T tapTo(int id, Class<T> screen) throws Exception {
        // performClick runs the listener even when the view is hidden, which the recharge test
        // relies on for its hidden bank tile.
        host.current().findViewById(id).performClick();
        host.until(screen.getSimpleName(), () -> screen.isInstance(host.current()));
        return screen.cast(host.current());
    }

    private void back(Activity to) throws Exception {
        // Finishing the current screen stands in for the back key; the wait ends only when the
        // expected screen is current again, so a wrong target stalls the test.
        host.current().finish();
        host.until("back", () -> host.current() == to);
    }

    @Test
    public void twoBacksWithinTwoSecondsCloseHome() throws Exception {
        // The first back only warns with a toast; Home must still be running until the second.
        HomeActivity home = home();
        home.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsOpenAccountSwitchingAndTheProtocol() throws Exception {
        home();
        SettingActivity settings = tapTo(R.id.setting, SettingActivity.class);
        tapTo(R.id.setting_change_user, ChangeUserActivity.class);
        back(settings);
        ProtocolActivity protocol = tapTo(R.id.setting_protocol, ProtocolActivity.class);
        // The protocol screen shows a page bundled in the app's assets.
        assertEquals("file:///android_asset/gg_xiu/protocol.html", page(protocol));
    }

    @Test
    public void myPageShowsTheAccountAndItsRowsOpenTheirScreens() throws Exception {
        Store.Account me = saved(3000);
        HomeActivity home = home();
        // the saved login's balance, not the one kept with the account
        assertEquals("余额：3000", textOf(home, R.id.left_useraccount));
        myPage(home, R.id.tv_regist_login_id);
        assertEquals("(" + me.id + ")", textOf(home, R.id.tv_regist_login_id));
        assertEquals("(乐币:3000)", textOf(home, R.id.rl_recharge_num));
        tapTo(R.id.rl_recharge, PayActivity.class);
        back(home);
        tapTo(R.id.rl_modify, ModifyActivity.class);
        back(home);
        tapTo(R.id.rl_setting, SettingActivity.class);
        back(home);
        tapTo(R.id.rl_exchange, ExchangeActivity.class);
        back(home);
        UserDetailActivity card = tapTo(R.id.rl_my_logo, UserDetailActivity.class);
        // The card receives the account as a serialized User under the key userDetail.
        assertEquals(me.id, ((User) card.getIntent().getSerializableExtra("userDetail")).getUserid());
        back(home);

        // a card asked for just before My leaves the screen opens nothing when it arrives
        MyFragment my = MyFragment.getInstance();
        // The card request goes out, then My is removed before anything comes back.
        my.goToUserDetailActivity(String.valueOf(me.id));
        home.getSupportFragmentManager().beginTransaction().remove(my).commit();
        home.getSupportFragmentManager().executePendingTransactions();
        // Steps the app for one second of wall time, so whatever the request would have done after
        // the fragment left has its chance to run; Home must still be current.
        long settle = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < settle) {
            host.step();
        }
        assertEquals(home, host.current());

        // the system re-creates Home with the tabs it had, as after turning the device
        myPage(home, R.id.tv_regist_login_id);
        home.findViewById(R.id.home_bottom_small).performClick();
        // Opening the small tab first means the saved state carries both My and that tab.
        host.until("the shop", () -> shown(home, R.id.vp_content_small));
        Bundle state = new Bundle();
        // onSaveInstanceState is protected, so it is called through reflection to fill the bundle
        // as the system would.
        ReflectionHelpers.callInstanceMethod(home, "onSaveInstanceState", ReflectionHelpers.ClassParameter.from(Bundle.class, state));
        home.finish();
        host.step();
        // A new Home built from that bundle and run down to destroy; the test passes if
        // re-creating and tearing down with restored tabs throws nothing.
        Robolectric.buildActivity(HomeActivity.class).setup(state).pause().stop().destroy();
    }

    /** The view under root showing that text, or null. */
    static TextView text(View root, String text) {
        // Only shown views count, so a label in a hidden tab or page is not found; contentEquals
        // compares characters, so a spanned text matches too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order: the first shown match wins when two views carry the same
            // text.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T> T above(View v, Class<T> type) {
        // Climbs the parents until one is of that type, v itself included; with no such ancestor
        // the walk reaches a parent that is not a View or null and throws.
        while (!type.isInstance(v)) {
            v = (View) v.getParent();
        }
        return type.cast(v);
    }

    private static void pullDown(View list) {
        // One gesture in a 150 ms span: down at y 10, moves to 60 then 400, up at 400, a 390-pixel
        // drag down that the pull-to-refresh list reads as a pull.
        long t = System.currentTimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 60, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void hotRoomsListTheStationRefreshWhenPulledAndEnterOnATap() throws Exception {
        saved(0);
        // A station-12 login is kept so rooms of that station can be paid from its account; its
        // 500 is what the room shows later.
        User mine = partner(12);
        store.account(mine.getUserid()).amount = 500;
        // Ten more station-30 rooms are added to the seed, so the hot list fills a first page of
        // ten and needs a second.
        JSONArray rooms = store.seed.getJSONArray("rooms");
        int seeded = rooms.length();
        for (int i = 1; i <= 10; i++) {
            rooms.put(new JSONObject().put("roomid", 3900 + i).put("roomname", "新开的房间" + i).put("mngerid", 20001)
                    .put("parterid", 30).put("level", 1).put("tuijian", 0).put("roomflag", 2));
        }
        HomeActivity home = home();
        try {
            host.until("the first page", () -> text(home.getWindow().getDecorView(), "小雪的直播间") != null);
            ListView list = above(text(home.getWindow().getDecorView(), "小雪的直播间"), ListView.class);
            HomeViewAdapter hot = (HomeViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            // The first page holds ten rooms; scrolling to the end loads the next page, which
            // brings two more, 12 in all.
            host.until("ten rooms", () -> hot.getRoomList().size() == 10);
            Host.scrollToEnd(list);
            host.until("the next page", () -> hot.getRoomList().size() == 12);
        } finally {
            // The seed is changed in place, so rooms past the original length are removed even if
            // a wait above fails.
            while (rooms.length() > seeded) {
                rooms.remove(seeded);
            }
        }
        View decor = home.getWindow().getDecorView();
        host.until("the hot rooms", () -> text(decor, "小雪的直播间") != null && text(decor, "主播阿杰") != null);
        View tile = above(text(decor, "小雪的直播间"), FrameLayout.class);
        // Nobody is in room 301 yet, so its tile counts zero viewers.
        assertEquals("0", ((TextView) tile.findViewById(R.id.onlineNum)).getText().toString());

        // One viewer enters room 301; only a refresh of the list can show it, so the pull below is
        // what the next wait checks.
        store.enterRoom(301, 20002);
        pullDown(above(tile, PullToRefreshListView.class));
        host.until("the refreshed list", () -> text(decor, "小雪的直播间") != null
                && "1".contentEquals(((TextView) above(text(decor, "小雪的直播间"), FrameLayout.class).findViewById(R.id.onlineNum)).getText()));
        // The viewer leaves again so room 301 is empty for later tests.
        store.leaveRoom(301, 20002);

        RoomActivity room = enterRoom(decor, "小雪的直播间");
        // The tile tapped is room 301, passed to the room as a serialized Room under the key room.
        assertEquals(301, ((Room) room.getIntent().getSerializableExtra("room")).getRoomid());

        // the first station lists partner stations' rooms: a gift there goes from that station's account
        host.until("the room's balance", () -> Utility.amount == 500);
        // Gift steps: open the panel, pick the rose tile, send; the station-12 account goes from
        // 500 to 400, so the rose costs 100 here.
        room.findViewById(R.id.giftbtn).performClick();
        View panel = room.findViewById(R.id.pager_gift_frame);
        host.until("the gifts", () -> text(panel, "玫瑰") != null);
        above(text(panel, "玫瑰"), RelativeLayout.class).performClick();
        panel.findViewById(R.id.room_send_btn).performClick();
        host.until("the gift sent", () -> store.account(mine.getUserid()).amount == 400);
        host.until("the room's new balance", () -> Utility.amount == 400);
        back(home);
        // The drawer still shows the kept station-30 account's balance, which the gift did not
        // touch.
        assertEquals("余额：0", textOf(home, R.id.left_useraccount));
    }

    /** Whether that view of the screen is there and shown. */
    private static boolean shown(Activity screen, int view) {
        // The view is looked up twice; null means this screen's layout has no such view.
        return screen.findViewById(view) != null && screen.findViewById(view).isShown();
    }

    /** Taps the room's tile in the list and waits for the room. */
    private RoomActivity enterRoom(View list, String name) throws Exception {
        above(text(list, name), FrameLayout.class).performClick();
        host.until("the room", () -> host.current() instanceof RoomActivity);
        return (RoomActivity) host.current();
    }

    /** Opens My page and waits for that view of it to show. */
    private void myPage(HomeActivity home, int view) throws Exception {
        // Waiting on a view of My rather than on the tab lets callers choose the row they need,
        // logged in or not.
        home.findViewById(R.id.home_bottom_my).performClick();
        host.until("my page", () -> shown(home, view));
    }

    /** What that view of the screen shows. */
    private static String textOf(Activity screen, int view) {
        // Throws if the view is missing or is not a TextView.
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** Types the account and password on the login screen and taps its login button. */
    private static void logIn(Activity login, String username, String password) {
        ((TextView) login.findViewById(R.id.userName)).setText(username);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** My page's login entry, as a user who is not logged in sees it. */
    private LoginActivity loginScreen(HomeActivity home) throws Exception {
        // tv_regist_login is the entry shown only while nobody is logged in.
        myPage(home, R.id.tv_regist_login);
        return tapTo(R.id.tv_regist_login, LoginActivity.class);
    }

    @Test
    public void loginPicksOrDeletesARememberedAccountAndShowsTheServersRefusal() throws Exception {
        Store.Account kept = account(0);
        Store.Account dropped = account(0);
        Store.Account droppedNext = account(0);
        Store.Account me = account(800);
        // Three accounts are remembered on the station-30 list; none is logged in, so Home opens
        // logged out.
        UserListKeeper30.addUser(RuntimeEnvironment.getApplication(), user(kept));
        UserListKeeper30.addUser(RuntimeEnvironment.getApplication(), user(dropped));
        UserListKeeper30.addUser(RuntimeEnvironment.getApplication(), user(droppedNext));
        HomeActivity home = home();
        LoginActivity login = loginScreen(home);

        ((CheckBox) login.findViewById(R.id.userName_checkBox)).setChecked(true);
        View accounts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        host.until("the remembered accounts", () -> text(accounts, String.valueOf(dropped.id)) != null);
        ((ViewGroup) text(accounts, String.valueOf(dropped.id)).getParent()).getChildAt(1).performClick();
        host.until("the deleted account", () -> text(accounts, String.valueOf(dropped.id)) == null);
        // A second delete takes the row now at the first one's place.
        ((ViewGroup) text(accounts, String.valueOf(droppedNext.id)).getParent()).getChildAt(1).performClick();
        host.until("the next deleted account", () -> text(accounts, String.valueOf(droppedNext.id)) == null);
        // After two deletes only the first remembered account is left, at position 0.
        assertEquals(kept.id, UserListKeeper30.getUserList(login).get(0).getUserid());
        assertEquals(1, UserListKeeper30.getUserList(login).size());
        text(accounts, String.valueOf(kept.id)).performClick();
        // Picking a row writes that account's id into the user name field.
        host.until("the chosen account", () -> String.valueOf(kept.id).equals(textOf(login, R.id.userName)));

        logIn(login, me.username, "wrong");
        // A wrong password keeps the login screen and shows the server's refusal as a toast.
        host.until("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        logIn(login, me.username, "pw1234");
        host.until("home", () -> host.current() == home);
        assertEquals(me.username, Utility.user.getUsername());
        // The login is also kept on the list for station 30.
        assertEquals(me.id, UserListKeeper.getUser(home, 30).getUserid());
        host.until("my page logged in", () -> ("(" + me.id + ")").equals(textOf(home, R.id.tv_regist_login_id)));
    }

    @Test
    public void registeringFromTheLoginScreenReturnsLoggedIn() throws Exception {
        HomeActivity home = home();
        loginScreen(home);
        // The login screen's right navigation button opens registering.
        RegistActivity regist = tapTo(R.id.nav_right_btn, RegistActivity.class);
        String name = "new" + System.nanoTime() % 1000000;
        ((TextView) regist.findViewById(R.id.regist_username)).setText(name);
        ((TextView) regist.findViewById(R.id.regist_password)).setText("pw5678");
        regist.findViewById(R.id.regist_btn).performClick();
        host.until("home", () -> host.current() == home);
        // A new account made from the station-30 login screen belongs to station 30 and is logged
        // in on return.
        assertEquals(30, store.find(name, 30).partnerId);
        assertTrue(Utility.IS_LOGIN);
        assertEquals(name, Utility.user.getUsername());
        assertEquals(store.find(name, 30).id, UserListKeeper.getUser(home, 30).getUserid());
        host.until("my page logged in", () -> ("(" + store.find(name, 30).id + ")").equals(textOf(home, R.id.tv_regist_login_id)));
    }

    private void pickStation(HomeActivity home, int position) throws Exception {
        ListView stations = home.findViewById(R.id.left_listview);
        // Waits for all four station rows before tapping; position 1 is station 12 and position 2
        // is station 20, as the intents checked in the tests show.
        host.until("the stations", () -> stations.getChildCount() == 4);
        // performItemClick runs the list's item listener with the view, position and id, as a tap
        // on that row would.
        stations.performItemClick(stations.getChildAt(position), position, position);
    }

    @Test
    public void aStationWithoutAnAccountAsksForItsLoginAndOneWithAnAccountShowsItsRoomsAndBalance() throws Exception {
        StandIns.start();
        Store.Account partner = store.register("p" + System.nanoTime() % 1000000, "pw1234", 12);
        partner.amount = 777;
        HomeActivity home = home();
        // No station-12 account is kept, so picking that station opens its login instead of its
        // rooms.
        pickStation(home, 1);
        host.until("the partner login", () -> host.current() instanceof ParterLoginActivity);
        ParterLoginActivity login = (ParterLoginActivity) host.current();
        assertEquals(12, login.getIntent().getIntExtra("partnerId", 0));
        ((TextView) login.findViewById(R.id.keliao_userName)).setText(partner.username);
        ((TextView) login.findViewById(R.id.keliao_password)).setText("wrong1");
        login.findViewById(R.id.keliao_login_btn).performClick();
        host.until("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused login must not broadcast the login-success action.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "xiaozhan_login_success".equals(i.getAction())));
        ((TextView) login.findViewById(R.id.keliao_password)).setText("pw1234");
        login.findViewById(R.id.keliao_login_btn).performClick();
        host.until("home", () -> host.current() == home);
        assertEquals(partner.id, UserListKeeper.getUser(home, 12).getUserid());

        // With the account now kept, the same pick shows the station's rooms and its balance of
        // 777.
        pickStation(home, 1);
        View decor = home.getWindow().getDecorView();
        host.until("the station's rooms", () -> text(decor, "可可的小屋") != null);
        assertEquals(home, host.current());
        assertEquals("余额：777", textOf(home, R.id.left_useraccount));
    }

    @Test
    public void aStation30LoginCreatesItsPartnerAccounts() throws Exception {
        Store.Account me = account(0);
        HomeActivity home = home();
        LoginActivity login = loginScreen(home);
        logIn(login, me.username, "pw1234");
        // A station-30 login creates accounts for stations 12, 20 and 22 in the background; the
        // wait ends once all three are kept.
        host.until("the partner accounts", () -> UserListKeeper.getUser(home, 12) != null
                && UserListKeeper.getUser(home, 20) != null && UserListKeeper.getUser(home, 22) != null);
        for (int station : new int[] {12, 20, 22}) {
            User partner = UserListKeeper.getUser(home, station);
            // Each created account is marked as auto-registered and belongs to its own station in
            // Store.
            assertEquals(1, partner.getAutoregist());
            assertEquals(station, store.account(partner.getUserid()).partnerId);
        }
    }

    @Test
    public void theFollowedTabListsTheStationAccountsRoomsAndEntersOne() throws Exception {
        StandIns.start();
        Store.Account partner = store.register("f" + System.nanoTime() % 1000000, "pw1234", 12);
        JSONArray rooms = store.seed.getJSONArray("rooms");
        int seeded = rooms.length();
        // Eleven station-12 rooms numbered 1291 to 1301 are seeded and followed, plus room 1201,
        // twelve followed rooms in all.
        for (int i = 1; i <= 11; i++) {
            rooms.put(new JSONObject().put("roomid", 1290 + i).put("roomname", "关注的房间" + i).put("mngerid", 20003)
                    .put("parterid", 12).put("level", 1).put("tuijian", 0));
            store.follow(partner.id, 1290 + i);
        }
        store.follow(partner.id, 1201);
        User saved = new User(partner.id);
        saved.setUsername(partner.username);
        saved.setPassword("pw1234");
        saved.setParterId(12);
        // The station-12 account is kept without a token or sign, only its name and password.
        UserListKeeper.addUser(RuntimeEnvironment.getApplication(), saved);
        HomeActivity home = home();
        pickStation(home, 1);
        home.findViewById(R.id.nav_btn_attention_lay).performClick();
        View decor = home.getWindow().getDecorView();
        try {
            host.until("the first page", () -> text(decor, "ID:1291") != null);
            ListView list = above(text(decor, "ID:1291"), ListView.class);
            AttentionAdapter followed = (AttentionAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            // The first page holds ten followed rooms; scrolling to the end brings the other two.
            assertEquals(10, followed.getRoomList().size());
            Host.scrollToEnd(list);
            host.until("the second page added", () -> followed.getRoomList().size() == 12);
            // Moves the list to its twelfth row so the rows at the end are laid out before the
            // wait for room 1201.
            list.setSelection(11);
        } finally {
            // Removes the added rooms from the seed even if a wait above fails; the follows stay
            // in Store.
            while (rooms.length() > seeded) {
                rooms.remove(seeded);
            }
        }
        host.until("the followed room", () -> text(decor, "ID:1201") != null);
        above(text(decor, "ID:1201"), RelativeLayout.class).performClick();
        host.until("the room", () -> host.current() instanceof RoomActivity);
        assertEquals(1201, ((Room) host.current().getIntent().getSerializableExtra("room")).getRoomid());
    }

    private void enterNick(String nick) throws Exception {
        // The dialog is created on a tap, so the wait covers it being shown, not only existing.
        host.until("the nickname dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(nick);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theNicknameChangesFromTheModifyScreenAndFromTheCard() throws Exception {
        Store.Account me = saved(0);
        HomeActivity home = home();
        myPage(home, R.id.rl_modify);
        ModifyActivity modify = tapTo(R.id.rl_modify, ModifyActivity.class);
        modify.findViewById(R.id.ll_modify_nikename).performClick();
        enterNick("小改");
        // The change must reach both Store and the logged-in user the app holds.
        host.until("the new nickname", () -> "小改".equals(me.nick) && "小改".equals(Utility.user.getNickname()));
        back(home);

        UserDetailActivity card = tapTo(R.id.rl_my_logo, UserDetailActivity.class);
        card.findViewById(R.id.user_setting_nick).performClick();
        enterNick("再改");
        // The card's nickname entry uses the same dialog and reaches Store as well.
        host.until("the card's nickname", () -> "再改".equals(me.nick));
    }

    private void changePassword(PassWordActivity screen, String old, String fresh) {
        ((TextView) screen.findViewById(R.id.password_old)).setText(old);
        ((TextView) screen.findViewById(R.id.password_new)).setText(fresh);
        ((TextView) screen.findViewById(R.id.password_new_2)).setText(fresh);
        screen.findViewById(R.id.nav_right_btn).performClick();
    }

    @Test
    public void aPasswordChangesWithTheOldOneAndAFirstPasswordIsSetWithout() throws Exception {
        Store.Account me = saved(0);
        HomeActivity home = home();
        myPage(home, R.id.rl_modify);
        ModifyActivity modify = tapTo(R.id.rl_modify, ModifyActivity.class);
        PassWordActivity password = tapTo(R.id.ll_modify_pwd, PassWordActivity.class);
        changePassword(password, "pw1234", "pw9999");
        host.until("the new password", () -> "pw9999".equals(me.password));
        back(modify);

        // an account made for this device, which has no password of its own yet
        Utility.user.setUserKind(UserKindEnum.clientId.getKindStr());
        me.password = "";
        PassWordActivity first = tapTo(R.id.ll_modify_pwd, PassWordActivity.class);
        // Such an account gets no old-password row, and an empty old password is accepted.
        assertEquals(View.GONE, first.findViewById(R.id.old_pass_lay).getVisibility());
        changePassword(first, "", "first88");
        host.until("the first password", () -> "first88".equals(me.password));
    }

    /** A station's account kept by an earlier partner login, with what that login gave it. */
    private User partner(int station) {
        // Registers and logs in a Store account for that station, the name carrying the station
        // and up to five digits of System.nanoTime.
        Store.Account a = store.login(store.register("s" + station + "x" + System.nanoTime() % 100000, "pw1234", station));
        User user = new User(a.id);
        user.setToken(a.token);
        user.setSign(a.sign);
        user.setUsername(a.username);
        user.setPassword("pw1234");
        user.setParterId(station);
        user.setUserKind("30");
        // Kept only on the partner list, unlike saved(), which also keeps the station-30 list and
        // last user.
        UserListKeeper.addUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    @Test
    public void switchingAccountsLogsInTheChosenOneAndEditingDeletesOne() throws Exception {
        StandIns.start();
        User first = partner(12);
        partner(20);
        HomeActivity home = home();
        SettingActivity settings = tapTo(R.id.setting, SettingActivity.class);
        ChangeUserActivity accounts = tapTo(R.id.setting_change_user, ChangeUserActivity.class);
        ListView list = accounts.findViewById(R.id.lv_changeuser);
        host.until("the saved accounts", () -> list.getChildCount() == 2);
        // The list's row order follows the kept list, so the station-12 account's row is found
        // rather than assumed to be first.
        int row = UserListKeeper.getUserList(accounts).get(0).getUserid() == first.getUserid() ? 0 : 1;
        list.performItemClick(list.getChildAt(row), row, row);
        host.until("the switch", () -> Utility.user.getUserid() == first.getUserid());
        // Switching also writes the chosen account as the last user.
        assertEquals(first.getUserid(), TelvivexUserKeeper.readLastUserInfo(accounts).getUserid());
        accounts.finish();
        back(settings);
        back(home);
        assertEquals(first.getUserid(), Utility.user.getUserid());

        tapTo(R.id.setting, SettingActivity.class);
        ChangeUserActivity again = tapTo(R.id.setting_change_user, ChangeUserActivity.class);
        ListView rows = again.findViewById(R.id.lv_changeuser);
        host.until("the saved accounts", () -> rows.getChildCount() == 2);
        // The right navigation button turns on editing, in which a row tap deletes its account
        // instead of switching.
        again.findViewById(R.id.nav_right_btn).performClick();
        // 1 - row picks the other account's row, so the station-12 account is the one left.
        rows.performItemClick(rows.getChildAt(1 - row), 1 - row, 1 - row);
        host.until("the deletion", () -> UserListKeeper.getUserList(again).size() == 1);
        assertEquals(first.getUserid(), UserListKeeper.getUserList(again).get(0).getUserid());
    }

    @Test
    public void boundAccountsAreAddedByAPartnerLoginMadeCurrentAndUnbound() throws Exception {
        Store.Account me = saved(0);
        partner(12);
        Store.Account other = store.register("b" + System.nanoTime() % 1000000, "pw1234", 12);
        HomeActivity home = home();
        pickStation(home, 1);
        // Waits until station 12 is selected and the drawer's account label has changed, meaning
        // its kept account was found.
        host.until("the station's account", () -> home.adapter.getSelectedPos() == 1
                && "切换账号".equals(textOf(home, R.id.left_changeAccount)));
        UserBindManageActivity bound = tapTo(R.id.left_changeAccount, UserBindManageActivity.class);
        ListView list = bound.findViewById(R.id.lv_changeuser);
        // The kept station-12 account is not listed as bound, so the list starts empty.
        assertEquals(0, list.getChildCount());

        Store.Account third = store.register("c" + System.nanoTime() % 1000000, "pw1234", 12);
        for (Store.Account added : new Store.Account[] {other, third}) {
            int before = list.getChildCount();
            // Each bound account is added by logging in from the bind screen; the screen returns
            // with one more row and Store records the bind on the station-30 account.
            ParterLoginActivity login = tapTo(R.id.ll_changeuser, ParterLoginActivity.class);
            ((TextView) login.findViewById(R.id.keliao_userName)).setText(added.username);
            ((TextView) login.findViewById(R.id.keliao_password)).setText("pw1234");
            login.findViewById(R.id.keliao_login_btn).performClick();
            host.until("the bound account", () -> host.current() == bound && list.getChildCount() == before + 1);
            assertTrue(me.binds.contains(added.id));
        }
        UserBindTableManager table = new UserBindTableManager(bound);
        // The list order is not fixed, so the row of the first bound account is found by its user
        // id.
        int row = ((UserBindXiaoZhan) list.getAdapter().getItem(0)).getUserId() == other.id ? 0 : 1;
        assertEquals(0, ((UserBindXiaoZhan) list.getAdapter().getItem(row)).getBind());
        // Tapping a bound row marks it current: afterwards the local table holds bind 1 for that
        // account and 0 for every other one.
        list.performItemClick(list.getChildAt(row), row, row);
        for (UserBindXiaoZhan b : table.selectNoAutoRegistByUserId30(me.id, 12)) {
            assertEquals(b.getUserId() == other.id ? 1 : 0, b.getBind());
        }

        // Editing mode again: a row tap now unbinds, leaving one bind in Store and one row.
        bound.findViewById(R.id.nav_right_btn).performClick();
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.until("the unbinding", () -> me.binds.size() == 1 && list.getChildCount() == 1);
    }

    private UserDetailActivity myCard(HomeActivity home) throws Exception {
        myPage(home, R.id.rl_my_logo);
        return tapTo(R.id.rl_my_logo, UserDetailActivity.class);
    }

    private static View carCell(Activity card, String name) {
        TextView label = text(card.getWindow().getDecorView(), name);
        // The car picture sits beside its name label in the same parent; null while the name is
        // not shown.
        return label == null ? null : ((View) label.getParent()).findViewById(R.id.car_view);
    }

    @Test
    public void theCardListsTheCarsCaresForAnExpiredOneSetsTheCurrentChangesLoginAndLogsOut() throws Exception {
        Store.Account me = saved(100000);
        // Two cars are bought in Store before the app starts, the second one becoming current, as
        // the check on currentCar confirms.
        store.buyCar(me, store.car(1));
        store.buyCar(me, store.car(2));
        // Ends that car two days back, 2 × 24 × 3600 × 1000 = 172,800,000 ms, so the card lists it
        // as expired.
        me.cars.get(1).endTime = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
        HomeActivity home = home();
        UserDetailActivity card = myCard(home);
        host.until("the cars", () -> carCell(card, "自行车") != null && carCell(card, "摩托车") != null);
        assertEquals(2, me.currentCar);

        // Tapping an expired car asks to care for it rather than to make it current.
        carCell(card, "自行车").performClick();
        AlertDialog care = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定维护该汽车?", shadowOf(care).getTitle().toString());
        care.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.until("the care", () -> "维护成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(me.cars.get(1).endTime > System.currentTimeMillis());
        // The two amounts in the expression total 30000, so the balance ends at 70000, the figure
        // the drawer, My page and card show below.
        assertEquals(100000 - 25000 - 5000, me.amount);

        host.until("the list again", () -> carCell(card, "自行车") != null
                && !"已过期".contentEquals(((TextView) ((View) carCell(card, "自行车").getParent()).findViewById(R.id.car_time)).getText()));
        // Tapping the same car once it is valid makes it the current one.
        carCell(card, "自行车").performClick();
        host.until("the current car", () -> me.currentCar == 1);
        back(home);
        assertEquals("余额：70000", textOf(home, R.id.left_useraccount));
        UserDetailActivity again = myCard(home);
        assertEquals("(乐币:70000)", textOf(home, R.id.rl_recharge_num));
        assertEquals("点券：70000", textOf(again, R.id.user_card_account));

        tapTo(R.id.changelogin, LoginActivity.class);
        back(again);
        again.findViewById(R.id.unregist).performClick();
        // Confirms logging out; Home returns with nobody logged in and the last user cleared to id
        // 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.until("home", () -> host.current() == home);
        assertFalse(Utility.IS_LOGIN);
        assertEquals(0, TelvivexUserKeeper.readLastUserInfo(home).getUserid());
    }

    @Test
    public void aNewerVersionPromptsOnWifiAndOkStartsItsDownload() throws Exception {
        StandIns.start();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as a connected Wi-Fi, the condition for the update
        // prompt.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        JSONObject latest = store.seed.getJSONObject("latestVersion");
        // A version of 2 in the seed makes the server's version newer than the app's; the finally
        // sets it back to 1.
        latest.put("version", 2);
        try {
            home();
            host.until("the prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("修复问题,提升稳定性", shadowOf(prompt).getMessage().toString());
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
            host.until("the download", () -> shadowOf(downloads).getRequestCount() == 1);
            // Reads whichever of the first two request slots is filled, since the shadow may have
            // left the first one empty.
            DownloadManager.Request request = shadowOf(downloads).getRequest(0) != null ? shadowOf(downloads).getRequest(0) : shadowOf(downloads).getRequest(1);
            assertEquals("http://api.sample.example/download/ailejiaoyou.apk", shadowOf(request).getUri().toString());
        } finally {
            latest.put("version", 1);
        }
    }

    @Test
    public void registeringFromThePartnerLoginKeepsTheStationsAccount() throws Exception {
        HomeActivity home = home();
        // Position 2 is station 20, whose login screen has a register link.
        pickStation(home, 2);
        host.until("the partner login", () -> host.current() instanceof ParterLoginActivity);
        RegistActivity regist = tapTo(R.id.keliao_juleba_regist, RegistActivity.class);
        // The register screen gets the station under the key parterId.
        assertEquals(20, regist.getIntent().getIntExtra("parterId", 0));
        String name = "jl" + System.nanoTime() % 1000000;
        ((TextView) regist.findViewById(R.id.regist_username)).setText(name);
        ((TextView) regist.findViewById(R.id.regist_password)).setText("pw5678");
        regist.findViewById(R.id.regist_btn).performClick();
        host.until("home", () -> host.current() == home);
        // The new account is kept as station 20's account, not as a station-30 login.
        assertEquals(store.find(name, 20).id, UserListKeeper.getUser(home, 20).getUserid());
    }

    @Test
    public void anEggSmashedInARoomShowsTheNewBalanceInTheDrawer() throws Exception {
        StandIns.start();
        User mine = partner(12);
        // The station-12 account's 9000 is what the room reads as its balance.
        store.account(mine.getUserid()).amount = 9000;
        HomeActivity home = home();
        pickStation(home, 1);
        View decor = home.getWindow().getDecorView();
        host.until("the station's rooms", () -> text(decor, "可可的小屋") != null);
        RoomActivity room = enterRoom(decor, "可可的小屋");
        host.until("the room's balance", () -> Utility.amount == 9000);
        room.findViewById(R.id.morebtn).performClick();
        host.until("the more menu", () -> shown(room, R.id.more_egg));
        room.findViewById(R.id.more_egg).performClick();
        host.until("the egg", () -> shown(room, R.id.wood_lay));
        room.findViewById(R.id.wood_lay).performClick();
        // The room broadcasts this action after a smash; that broadcast marks the balance in Store
        // as final.
        host.until("the smash", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "refresh_room_egg_money".equals(i.getAction())));
        // Read once after the smash, so the drawer must come to show exactly this balance.
        long balance = store.account(mine.getUserid()).amount;
        host.until("the drawer's balance", () -> String.valueOf(balance).equals(textOf(home, R.id.left_useraccount)));
    }

    @Test
    public void theEggGameOpensTheRechargeWhenShortAndSmashesWithEnough() throws Exception {
        Store.Account me = saved(1500);
        HomeActivity home = home();
        home.findViewById(R.id.home_bottom_small).performClick();
        host.until("the game tab", () -> shown(home, R.id.rl_play_egg));
        HitEggActivity game = tapTo(R.id.rl_play_egg, HitEggActivity.class);
        host.until("the hammers", () -> shown(game, R.id.gold_lay));
        // With 1500 the gold hammer opens the recharge screen instead of smashing.
        tapTo(R.id.gold_lay, PayActivity.class);
        back(game);
        game.findViewById(R.id.wood_lay).performClick();
        host.until("the smash", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Utility.ACTION_NAME.equals(i.getAction())));
        assertEquals(me.amount, Utility.amount);
        assertEquals("余额:" + me.amount, textOf(game, R.id.egg_amount_text));
        // The wood hammer leaves 1500 - 1000 = 500, so whatever is above 500 is the prize; if
        // Store ends at 800, the text names 300.
        long prize = me.amount - (1500 - 1000);
        // With no prize the text is not checked.
        if (prize > 0) {
            assertEquals("您砸中" + prize + "点券", textOf(game, R.id.egg_gift_text));
        }
        back(home);
        host.until("the drawer's balance", () -> textOf(home, R.id.left_useraccount).endsWith("：" + me.amount));
    }


    private static String page(Activity screen) {
        // The URL last loaded into the screen's web_view, whether or not it ever loaded.
        return shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void rechargeOpensThePageForTheChosenAmountAndACardPostsItAndShowsTheUnpaidAnswer() throws Exception {
        Store.Account me = saved(3000);
        HomeActivity home = home();
        myPage(home, R.id.rl_recharge);
        PayActivity pay = tapTo(R.id.rl_recharge, PayActivity.class);
        AlipayActivity alipay = tapTo(R.id.alipay_btn, AlipayActivity.class);
        // Chooses the 500 tile; the next screen's page carries the user id, the amount 500, room 0
        // and source 30.
        alipay.findViewById(R.id.pay_money_500).performClick();
        MyWebView3Activity alipayPage = tapTo(R.id.next_btn, MyWebView3Activity.class);
        assertTrue(page(alipayPage), page(alipayPage).startsWith("http://pay.partner30.example/AliPayMoblie/AliPayMoblieWebPageRecharge?userid="
                + me.id + "&money=500&roomid=0&sourceid=30&parterid="));
        back(alipay);
        back(pay);

        MobilepayActivity card = tapTo(R.id.yidong_btn, MobilepayActivity.class);
        // Picks the 2 tile, then types 50, and the typed amount is what goes out.
        card.findViewById(R.id.pay_money_2).performClick();
        ((EditText) card.findViewById(R.id.pay_amount)).setText("50");
        MobilepayStep2Activity step2 = tapTo(R.id.next_btn, MobilepayStep2Activity.class);
        step2.findViewById(R.id.next_btn).performClick();
        // Next with empty card fields only warns; nothing is sent.
        assertEquals("请输入卡号和密码!", ShadowToast.getTextOfLatestToast());
        ((EditText) step2.findViewById(R.id.card_no)).setText("13800000001");
        ((EditText) step2.findViewById(R.id.card_pass)).setText("778899");
        step2.findViewById(R.id.next_btn).performClick();
        host.until("the unpaid answer", () -> "充值请求提交失败，请重新提交!".equals(ShadowToast.getTextOfLatestToast()));
        // The card request is posted with the typed 50, card type 0 and the card number; the
        // server's unpaid answer leaves the balance at 3000.
        assertEquals("50", Billing.lastCardRequest().get("money"));
        assertEquals("0", Billing.lastCardRequest().get("cardtype"));
        assertEquals("13800000001", Billing.lastCardRequest().get("serialNumber"));
        assertEquals(3000, me.amount);
        back(card);
        back(pay);

        // the bank tile is hidden, its listener kept
        assertFalse(pay.findViewById(R.id.bill_btn).isShown());
        // performClick ignores visibility, so the hidden tile's listener still opens the bank
        // screen with its chosen 200.
        BillpayActivity bill = tapTo(R.id.bill_btn, BillpayActivity.class);
        bill.findViewById(R.id.pay_money_200).performClick();
        MyWebView2Activity bankPage = tapTo(R.id.next_btn, MyWebView2Activity.class);
        assertEquals("http://pay.alpha-pay.example/pay/order?money=200", page(bankPage));
    }

    @Test
    public void theExchangePageCarriesTheSignsAndTheBalancesRefreshWhenItCloses() throws Exception {
        Store.Account me = saved(3000);
        User mine = partner(12);
        Store.Account partner = store.account(mine.getUserid());
        partner.amount = 400;
        HomeActivity home = home();
        pickStation(home, 1);
        View decor = home.getWindow().getDecorView();
        host.until("the station's rooms", () -> text(decor, "可可的小屋") != null);
        myPage(home, R.id.rl_recharge);
        ExchangeActivity exchange = tapTo(R.id.rl_exchange, ExchangeActivity.class);
        // The page carries the station-30 login's sign, station 12 as source and 30 as current,
        // and the station-12 user id.
        assertEquals("http://exchange.example?sign=" + me.sign + "&sourceParterId=12&currentParterId=30&sourceUserId=" + mine.getUserid(),
                page(exchange));

        // what the exchange page does: the station's coins become platform-30 coins
        partner.amount = 100;
        // The page's effect is done on Store: 300 coins leave the station-12 account (400 to 100)
        // and come in at 10 each, 3000 + 3000 = 6000.
        me.amount = 3000 + 300 * 10;
        back(home);
        // Closing the exchange refreshes both balances: My shows the station-30 6000, the drawer
        // the selected station's 100.
        host.until("my page's balance", () -> "(乐币:6000)".equals(textOf(home, R.id.rl_recharge_num)));
        host.until("the drawer's balance", () -> "余额：100".equals(textOf(home, R.id.left_useraccount)));
    }

    @Test
    public void theCarShopListsTheCarsRefusesOneTooDearAndBuysOneThatTheCardThenShows() throws Exception {
        // Created but not kept, so the app starts logged out.
        Store.Account me = account(30000);
        HomeActivity home = home();
        View decor = home.getWindow().getDecorView();
        RoomActivity room = enterRoom(decor, "小雪的直播间");
        // logged out, the user logs in from the room's own card
        room.findViewById(R.id.morebtn).performClick();
        host.until("the more menu", () -> shown(room, R.id.more_myuser_card));
        room.findViewById(R.id.more_myuser_card).performClick();
        // Opening the card while logged out asks first; confirming opens the login screen, which
        // returns to the room.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.until("the login", () -> host.current() instanceof LoginActivity);
        logIn(host.current(), me.username, "pw1234");
        host.until("the room", () -> host.current() == room);
        room.findViewById(R.id.morebtn).performClick();
        host.until("the more menu", () -> shown(room, R.id.more_shop));
        BuyCarActivity shop = tapTo(R.id.more_shop, BuyCarActivity.class);
        View grid = shop.getWindow().getDecorView();
        // Waits for one car, then checks three more are listed.
        host.until("the cars", () -> text(grid, "游艇") != null);
        for (String car : new String[] {"自行车", "摩托车", "跑车"}) {
            assertTrue(car, text(grid, car) != null);
        }

        ((View) text(grid, "跑车").getParent()).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.until("the refusal", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // The sports car costs more than 30000, so it is refused and nothing is taken.
        assertEquals(30000, me.amount);

        ((View) text(grid, "摩托车").getParent()).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.until("the purchase", () -> "购买成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The motorbike costs 20000: 30000 - 20000 = 10000, in Store and in the app's balance.
        assertEquals(10000, me.amount);
        assertEquals(10000, Utility.amount);

        back(room);
        back(home);
        assertEquals("余额：10000", textOf(home, R.id.left_useraccount));
        UserDetailActivity card = myCard(home);
        assertEquals("(乐币:10000)", textOf(home, R.id.rl_recharge_num));
        // The card reloads from Store, so the new car appears there after the purchase.
        host.until("the new car", () -> carCell(card, "摩托车") != null);
        assertEquals("点券：10000", textOf(card, R.id.user_card_account));
    }
}
