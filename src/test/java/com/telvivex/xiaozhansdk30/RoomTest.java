/*
 * Tests the room from the member's side. Before each test, a member with flag 2 and a balance of
 * 50000 follows room 1201 and enters it through RoomSession; afterwards any second client is
 * closed, then the room. One test checks what entering loads. Another connects a RoomClient as a
 * second user and checks each chat mode by the message type and recipient that reach it, plus an
 * incoming message and a name tap. The last checks that back first closes the gift panel and then
 * leaves the room, which the other client sees as USER_OUT.
 */
package com.telvivex.xiaozhansdk30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.NordaTra.VideoPlay22;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.sockets.SocketsServer;
import com.telvivex.xiaozhansdk30.sockets.UserInfoEx;
import com.telvivex.xiaozhansdk30.sqillite.Gift30TableManager;
import com.telvivex.xiaozhansdk30.util.RoomCmd;
import com.telvivex.xiaozhansdk30.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Screens;
import standin.Store;

/** Entering room 1201 of platform 12 as its VIP demo account, chatting, leaving. */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {

    private final Store store = Store.get();
    private RoomSession room;
    private User me;
    private RoomBaseActivity activity;
    private RoomClient other;

    @Before
    public void enter() throws Exception {
        // ChatPage keeps its scripts in a static list shared across tests, so the list is cleared
        // before each entry.
        ChatPage.scripts.clear();
        Store.Account account = RoomSession.member("vip", 50000, 2);
        // The member follows the room before entering, which gives the room a follow state to
        // broadcast.
        store.follow(account.id, RoomSession.ROOM);
        room = new RoomSession(account);
        me = room.user;
        activity = room.activity;
    }

    @After
    public void close() throws Exception {
        if (other != null) {
            other.close();
        }
        room.close();
    }

    private boolean inRoom(int userId) {
        return room.inRoom(userId);
    }

    @Test
    public void enteringShowsTheRoomItsUsersVideoBalanceFollowAndGifts() throws Exception {
        // Both the member and host 20003 must appear in the socket server's users before the pages
        // are marked ready.
        Wait.until("the users", () -> inRoom(me.getUserid()) && inRoom(RoomSession.HOST));
        room.pageReady();
        // ChatPage records every javascript: URL the app loads, so the welcome text appearing
        // there shows that the chat page was fed.
        assertTrue(ChatPage.shows("欢迎您进入房间"));
        Wait.until("the balance", () -> Utility.amount == 50000);
        Wait.until("the follow state", () -> {
            for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("com.telvivex.refrushattention".equals(i.getAction())) {
                    return true;
                }
            }
            return false;
        });
        // The gift table must hold 8 gifts for platform 12, and gift 1001 must be in
        // Utility.giftMap.
        Wait.until("the gift list", () -> new Gift30TableManager(activity).getAllGiftList(12).size() == 8);
        assertEquals("玫瑰", Utility.giftMap.get(1001).getStagename());
        ViewGroup video = activity.findViewById(R.id.play_layout_mike);
        Wait.until("the anchor's video", () -> video.getChildCount() > 0 && video.getChildAt(0) instanceof VideoPlay22);
        Screens.save(activity, "room");
    }

    @Test
    public void chatGoesToTheRoomToOneUserAsWhisperAndAsColourStrip() throws Exception {
        Store.Account guestOfHonour = store.login(RoomSession.member("talker", 0, 0));
        other = new RoomClient(store.roomPort, 1201, guestOfHonour.token);
        Wait.until("the other user", () -> inRoom(guestOfHonour.id));
        room.pageReady();

        activity.findViewById(R.id.messagebtn).performClick();
        room.sendText("大家好");
        Wait.until("the public message", () -> other.chatWith("大家好") != null);
        // A recipient of 0 and type 1 mark a public message, and the input box must be emptied
        // once it is sent.
        assertEquals(0, other.chatWith("大家好").chat().m_nRecvChatUserId);
        assertEquals(1, other.chatWith("大家好").chat().m_nMsgType);
        assertEquals("", room.input().getText().toString());

        UserInfoEx target = SocketsServer.getInstance().getUserInfoByid(guestOfHonour.id);
        // Picking the user through button 4 addresses the next message to them: it is still type
        // 1, but carries their id as the recipient.
        activity.onUserListButtonPressed4(target);
        room.sendText("你好呀");
        Wait.until("the message to one user", () -> other.chatWith("你好呀") != null);
        assertEquals(guestOfHonour.id, other.chatWith("你好呀").chat().m_nRecvChatUserId);
        assertEquals(1, other.chatWith("你好呀").chat().m_nMsgType);

        activity.onUserListButtonPressed3(target);
        // After button 3 is chosen, the main looper is run 300 ms ahead so posted work from that
        // choice finishes before the whisper is typed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        room.sendText("悄悄话");
        Wait.until("the whisper", () -> other.chatWith("悄悄话") != null);
        assertEquals(2, other.chatWith("悄悄话").chat().m_nMsgType);

        // The input bar is hidden, and then the strip button opens a popup whose sixth entry
        // (index 5) of its first child group is tapped; the message sent is type 3.
        activity.findViewById(R.id.input_container).setVisibility(View.GONE);
        activity.findViewById(R.id.caitiao_layout).performClick();
        ((ViewGroup) ((ViewGroup) RoomSession.popup()).getChildAt(0)).getChildAt(5).performClick();
        Wait.until("the colour strip", () -> other.chatWith("<number>5<number>") != null);
        assertEquals(3, other.chatWith("<number>5<number>").chat().m_nMsgType);

        other.say(guestOfHonour.id, 1201, "欢迎欢迎");
        // A message from the raw client must reach the chat page as a script, along with an
        // appendItem2 call.
        Wait.until("the other user's message", () -> ChatPage.shows("欢迎欢迎") && ChatPage.shows("appendItem2"));

        // A tap on the sender's name reaches personClick on the page's bridge thread, not the UI thread.
        Object page = shadowOf((WebView) activity.findViewById(R.id.web_view)).getJavascriptInterface("android");
        // personClick is called by reflection on a separate thread that is joined, and the test
        // then waits for the card dialog to appear with the clicked user's id.
        Thread bridge = new Thread(() -> {
            try {
                page.getClass().getMethod("personClick", int.class, String.class).invoke(page, guestOfHonour.id, "talker");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        bridge.start();
        bridge.join();
        Wait.until("the user's card", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.user_dialog_name) != null);
        assertEquals(String.valueOf(guestOfHonour.id), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.user_dialog_id)).getText().toString());
    }

    @Test
    public void backClosesTheTopLayerThenLeavesTheRoom() throws Exception {
        Store.Account watcher = store.login(RoomSession.member("watcher", 0, 0));
        other = new RoomClient(store.roomPort, 1201, watcher.token);
        Wait.until("the other user", () -> inRoom(watcher.id));
        ViewGroup video = activity.findViewById(R.id.play_layout_mike);
        Wait.until("the video", () -> video.getChildCount() > 0);

        activity.findViewById(R.id.giftbtn).performClick();
        Wait.until("the gift panel", () -> activity.findViewById(R.id.pager_gift_frame).getVisibility() == View.VISIBLE);
        // The first back press only hides the gift panel, and the activity keeps running.
        activity.onBackPressed();
        Wait.until("the gift panel closed", () -> activity.findViewById(R.id.pager_gift_frame).getVisibility() != View.VISIBLE);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The test tears the activity down itself, so the session's close skips its own teardown,
        // and the video container must be empty afterwards.
        room.controller.pause().stop().destroy();
        assertEquals(0, video.getChildCount());
        Wait.until("the room told of the leave", () -> {
            for (RoomClient.Frame f : other.received) {
                // A USER_OUT body carries the leaving user's id as an int at offset 8.
                if (f.cmd == RoomCmd.USER_OUT && f.body.getInt(8) == me.getUserid()) {
                    return true;
                }
            }
            return false;
        });
    }
}
