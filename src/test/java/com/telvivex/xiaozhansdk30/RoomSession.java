/*
 * Puts a platform-12 member into a live room for the room tests. The constructor runs blocking API
 * calls in sequence: app base info into Utility, the login, saving the parsed user, and the first
 * page of the platform's rooms. It then opens RoomActivity on the first room and waits until the
 * socket server reports this user as logged in. The static helpers find, tap and popup search the
 * view tree and the latest popup, and pageReady invokes the web pages' load callbacks through
 * their bridges.
 */
package com.telvivex.xiaozhansdk30;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvivex.aile.xiaozhan30.RoomActivity;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;
import com.telvivex.xiaozhansdk30.sharedpreference.UserListKeeper;
import com.telvivex.xiaozhansdk30.sockets.SocketsServer;
import com.telvivex.xiaozhansdk30.util.UserKindEnum;
import com.telvivex.xiaozhansdk30.util.Utility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import standin.StandIns;
import standin.Store;

/** A member of platform 12 in its room 1201, entered as the partner login and the hot list lead there. */
public final class RoomSession implements AutoCloseable {

    public static final int ROOM = 1201;
    public static final int HOST = 20003;

    public final Store.Account account;
    public final User user;
    public final ActivityController<RoomActivity> controller;
    public final RoomBaseActivity activity;

    /**
     * Blocks on one asynchronous request until onSuccess stores the body. Only onSuccess is
     * overridden, so a request that fails leaves the reply null and the wait unsatisfied.
     */
    static String call(Consumer<AsyncHttpResponseHandler> request) throws Exception {
        final AtomicReference<String> reply = new AtomicReference<String>();
        request.accept(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                reply.set(response);
            }
        });
        Wait.until("the API", () -> reply.get() != null);
        return reply.get();
    }

    /** A new member of platform 12 with that balance and user flag (2 is VIP, 256 VIP2). */
    public static Store.Account member(String name, long amount, int flag) {
        StandIns.start();
        // The nanoTime suffix makes the username unique, and the password must stay pw1234,
        // because the constructor logs in with it.
        Store.Account a = Store.get().register(name + System.nanoTime() % 1000000, "pw1234", 12);
        a.amount = amount;
        a.flag = flag;
        return a;
    }

    public RoomSession(Store.Account account) throws Exception {
        this.account = account;
        // Each call waits for its reply, so the base info, the logged-in user and its saved entry
        // are all in place before the room activity starts.
        Utility.appBaseInfo = ApiData.getInstance().getAppBaseInfo(call(h -> ApiClient.getInstance().getAppBaseInfo(h, new HashMap<String, String>())));
        user = ApiData.getInstance().doParseUser(call(h -> ApiClient.getInstance().doLoginAction(h, account.username, "pw1234", 12)));
        user.setPassword("pw1234");
        user.setParterId(12);
        user.setUserKind(UserKindEnum.xiaozhan.getKindStr());
        UserListKeeper.addUser(RuntimeEnvironment.getApplication(), user);

        Map<String, String> page = new HashMap<String, String>();
        page.put("pageNo", "1");
        page.put("pageSize", "10");
        page.put("platFormId", "12");
        @SuppressWarnings("unchecked")
        List<Room> rooms = (List<Room>) ApiData.getInstance().doParseRoomList(
                call(h -> ApiClient.getInstance().getAllRoomList(h, page)), 12).get("roomList");
        // Only rooms.get(0) is used, so an empty room list fails here with an index error.
        controller = Robolectric.buildActivity(RoomActivity.class, new Intent().putExtra("room", rooms.get(0))).setup();
        activity = controller.get();
        // Entering counts as complete once the socket server's current user id equals the
        // logged-in user's id.
        Wait.until("the room login", () -> SocketsServer.getInstance().getM_nUserId() == user.getUserid());
    }

    /** The first view under root of that type that the test accepts, or null. */
    static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        // A depth-first, pre-order search: the root is tested before its children, and children
        // are visited in index order, so the first match along the earliest branch wins.
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text under root where a finger would: on the clickable view that holds it. */
    static void tap(View root, String text) {
        View v = find(root, TextView.class, t -> text.equals(t.getText().toString()));
        assertNotNull(text, v);
        // Climbs from the text view to its nearest clickable ancestor, which is the view that
        // would receive a finger tap.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The room input's text box. */
    public EditText input() {
        return find(activity.findViewById(R.id.input_container), EditText.class, e -> true);
    }

    /** Types the text in the room's input and taps 发送. */
    public void sendText(String text) {
        input().setText(text);
        tap(activity.findViewById(R.id.input_container), "发送");
    }

    /** The menu or panel that the last tap opened. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The chat and feed pages' scripts call back when loaded; Robolectric runs no script, so this does. */
    public void pageReady() throws Exception {
        for (int id : new int[] {R.id.web_view, R.id.horn_web_view}) {
            // Both the chat page and the horn page expose a bridge named android, and onReady is
            // invoked on each through reflection.
            Object page = shadowOf((android.webkit.WebView) activity.findViewById(id)).getJavascriptInterface("android");
            page.getClass().getMethod("onReady").invoke(page);
        }
        Wait.until("the pages", () -> true);
    }

    public boolean inRoom(int userId) {
        return SocketsServer.getInstance().getUserInfoByid(userId).m_nUserInfo.m_nUserId == userId;
    }

    @Override
    public void close() {
        // Skips a second teardown when a test has already destroyed the controller itself.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }
}
