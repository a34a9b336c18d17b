/*
 * Enters the room RoomSession.ROOM as a fresh member and exercises its features against Store and
 * the room server started by StandIns. The features covered are gifts and the cheque price dialog,
 * the paged audience list and its row actions, the mic list and video, following, the egg,
 * treasure boxes, the more menu, horns and fly screens, voice input, and a ban, room move and
 * kick. Every test calls enter first, which waits until the host is listed and then readies the
 * chat page. Balances are checked both on the Store account and in Utility.amount.
 */
package com.telvivex.xiaozhansdk30;

import static com.telvivex.xiaozhansdk30.RoomSession.find;
import static com.telvivex.xiaozhansdk30.RoomSession.popup;
import static com.telvivex.xiaozhansdk30.RoomSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.telvivex.aile.xiaozhan30.RoomActivity;
import com.telvivex.xiaozhansdk30.sockets.KickUserInfo;
import com.telvivex.xiaozhansdk30.sockets.SocketsServer;
import com.telvivex.xiaozhansdk30.util.RoomCmd;
import com.telvivex.xiaozhansdk30.util.RoomUtils;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.telvivex.xiaozhansdk30.view.BadgeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Host;
import standin.StandIns;
import standin.Store;

/** What the room offers once entered, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {

    /**
     * Assertions compare what the app shows against this Store's accounts, balances, received
     * totals and follows.
     */
    private final Store store = Store.get();
    /**
     * Set by each call to enter. The last session entered is the one that close() shuts after the
     * test.
     */
    private RoomSession room;

    @After
    public void close() throws Exception {
        // Extra clients opened through other() are closed before the session itself.
        for (RoomClient other : others) {
            other.close();
        }
        room.close();
    }

    /**
     * Filled by other() in call order. In the audience test, index 0 is the client with the empty
     * token and index 1 is the first crowd member's.
     */
    private final List<RoomClient> others = new ArrayList<RoomClient>();

    private RoomSession enter(long amount) throws Exception {
        // This overload uses user flag 2. Only the audience test passes a different flag.
        return enter(amount, 2);
    }

    /** Enters room 1201 as a new member with that balance and user flag, once the host is listed. */
    private RoomSession enter(long amount, int flag) throws Exception {
        return enter(RoomSession.member("fan", amount, flag));
    }

    private RoomSession enter(Store.Account account) throws Exception {
        // ChatPage.scripts is cleared before the new session is created, so no entries from an
        // earlier test remain in it.
        ChatPage.scripts.clear();
        room = new RoomSession(account);
        // Entry counts as done only once the host appears in the room's user list, and pageReady
        // is called after that.
        Wait.until("the host", () -> room.inRoom(RoomSession.HOST));
        room.pageReady();
        return room;
    }

    private View giftPanel() throws Exception {
        // The panel view is looked up once and then polled until visible, so the gift button's
        // click must leave pager_gift_frame in the layout.
        room.activity.findViewById(R.id.giftbtn).performClick();
        View panel = room.activity.findViewById(R.id.pager_gift_frame);
        Wait.until("the gift panel", () -> panel.getVisibility() == View.VISIBLE);
        return panel;
    }

    /**
     * Switching to the second tab and back checks that each category reloads its gifts. Sending 10
     * roses to the host then takes the balance from 50000 to 49000. The host's received total
     * rises by the same 1000, which is 100 per rose.
     */
    @Test
    public void giftsByCategoryCountAndRecipientAreChargedAndShown() throws Exception {
        enter(50000);
        View panel = giftPanel();
        tap(panel, "爱情");
        Wait.until("the second category", () -> find(panel, TextView.class, t -> "钻戒".contentEquals(t.getText())) != null);
        tap(panel, "热门");
        Wait.until("the first category", () -> find(panel, TextView.class, t -> "玫瑰".contentEquals(t.getText())) != null);
        tap(panel, "玫瑰");
        panel.findViewById(R.id.num_spinner).performClick();
        tap(popup(), "10");
        panel.findViewById(R.id.name_spinner).performClick();
        tap(popup(), "主播可可");
        long hostBefore = store.account(RoomSession.HOST).received;
        panel.findViewById(R.id.room_send_btn).performClick();

        // Utility.amount is polled because the charge arrives later. Only after it changes is the
        // store account compared.
        Wait.until("the new balance", () -> Utility.amount == 49000);
        assertEquals(49000, room.account.amount);
        assertEquals(1000, store.account(RoomSession.HOST).received - hostBefore);
        // The animation text joins the gift name, two spaces, "x" and the count.
        Wait.until("the gift animation", () -> ((TextView) room.activity.findViewById(R.id.gift_ani_info)).getText().toString().contains("玫瑰  x10"));
        assertTrue(ChatPage.shows("主播可可"));
    }

    /**
     * Typing 80 in the price dialog makes the cheque show 800000 as its price. That exceeds the
     * 50000 balance, so sending must bring up the 您的余额不足! dialog and leave the balance at 50000.
     */
    @Test
    public void aChequeTakesItsPriceFromTheDialogAndTooLittleBalanceIsRefused() throws Exception {
        enter(50000);
        View panel = giftPanel();
        tap(panel, "趣味");
        Wait.until("the cheque", () -> find(panel, TextView.class, t -> "支票".contentEquals(t.getText())) != null);
        tap(panel, "支票");
        // The dialog is read right after the tap, so tapping the cheque must open it
        // synchronously.
        AlertDialog price = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(price).getView()).setText("80");
        price.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cheque cell is the parent of its name label. Its price_view shows the typed price,
        // and gift_selected marks it as chosen.
        View cheque = (View) find(panel, TextView.class, t -> "支票".contentEquals(t.getText())).getParent();
        assertEquals("800000", ((TextView) cheque.findViewById(R.id.price_view)).getText().toString());
        assertEquals(View.VISIBLE, cheque.findViewById(R.id.gift_selected).getVisibility());

        panel.findViewById(R.id.room_send_btn).performClick();
        // The refusal must be a new dialog, told apart from the price dialog by identity and by
        // its title.
        Wait.until("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != price
                && "您的余额不足!".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals(50000, room.account.amount);
    }

    private RoomClient other(String token) throws Exception {
        // StandIns.start() is called before each extra client is made. Each client joins
        // RoomSession.ROOM on the store's room port with the given token.
        StandIns.start();
        RoomClient client = new RoomClient(store.roomPort, RoomSession.ROOM, token);
        others.add(client);
        return client;
    }

    /** The audience list's row of that user, scrolled to and its action bar opened as a tap on the row does. */
    private View openRow(ListView list, int userId) throws Exception {
        // Precondition: the user must be in the adapter. The loop walks positions until an item id
        // equals the user id and stops only on a match.
        int position = 0;
        while (list.getItemIdAtPosition(position) != userId) {
            position++;
        }
        // Rows exist only for visible positions. The list is therefore scrolled to the row and
        // polled until its ID label is drawn.
        list.setSelection(position);
        Wait.until("the row of " + userId, () -> find(list, TextView.class, t -> ("ID:" + userId).contentEquals(t.getText())) != null);
        // The row is looked up again by rowOf at each step rather than kept from an earlier
        // lookup.
        list.performItemClick(rowOf(list, userId), position, userId);
        Wait.until("the action bar", () -> rowOf(list, userId).findViewById(R.id.action_bar).getVisibility() == View.VISIBLE);
        return rowOf(list, userId);
    }

    private static View rowOf(ListView list, int userId) {
        // Needs the "ID:<id>" label to be on screen. From the label it climbs parents until it
        // reaches the view whose parent is the list itself.
        View row = find(list, TextView.class, t -> ("ID:" + userId).contentEquals(t.getText()));
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * One client with an empty token and nine logged-in crowd members join before this member
     * enters with flag 6. The first page of the list holds 10 users, and scrolling to the end
     * brings the count to 13. On crowd member 7's row the actions ban, report, open the card and
     * kick. The member's own row offers hiding, and crowd member 8's second action addresses the
     * gift panel to them.
     */
    @Test
    public void theAudienceListPagesInAndEachRowActionReachesItsUser() throws Exception {
        other("");
        List<Store.Account> crowd = new ArrayList<Store.Account>();
        for (int i = 0; i < 9; i++) {
            crowd.add(store.login(RoomSession.member("crowd", 0, 0)));
            other(crowd.get(i).token);
        }
        enter(50000, 6);
        // Waiting for the last crowd member and for one anonymous user means every other client is
        // present before the list is opened.
        Wait.until("the crowd", () -> room.inRoom(crowd.get(8).id) && room.activity.getYoukeCount() == 1);
        room.activity.findViewById(R.id.audiencebtn).performClick();
        Wait.until("the audience list", () -> room.activity.findViewById(R.id.room_user_listview) != null);
        ListView list = ((PullToRefreshListView) room.activity.findViewById(R.id.room_user_listview)).getRefreshableView();
        Wait.until("the first page", () -> list.getChildCount() > 0);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        assertEquals(10, rows.getWrappedAdapter().getCount());
        Host.scrollToEnd(list);
        assertEquals(13, rows.getWrappedAdapter().getCount());

        Store.Account target = crowd.get(7);
        openRow(list, target.id).findViewById(R.id.action_btn7_lay).performClick();
        // The ban is checked in this member's chat and in the first crowd client's frames. There
        // it must appear as a BAN_USER frame whose body holds the target id as an int at offset 8.
        Wait.until("the ban", () -> ChatPage.shows("禁言了") && others.get(1).received.stream().anyMatch(f -> f.cmd == RoomCmd.BAN_USER && f.body.getInt(8) == target.id));
        rowOf(list, target.id).findViewById(R.id.action_btn5_lay).performClick();
        assertEquals("感谢您的举报,我们将尽快核实处理!", ShadowToast.getTextOfLatestToast());
        rowOf(list, target.id).findViewById(R.id.action_btn1_lay).performClick();
        // The dialog opened by the first action must be showing at once, and the wait then expects
        // it to close by itself.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Wait.until("the card's details", () -> !ShadowDialog.getLatestDialog().isShowing());
        rowOf(list, target.id).findViewById(R.id.action_btn6_lay).performClick();
        Wait.until("the kick", () -> !room.inRoom(target.id));

        // On the member's own row the first action reads 隐身. Clicking it must set the hidden bit
        // that RoomUtils.isHideMan reads from the flag SocketsServer holds for this user.
        View mine = openRow(list, room.user.getUserid());
        assertEquals("隐身", ((TextView) mine.findViewById(R.id.textView1)).getText().toString());
        mine.findViewById(R.id.action_btn1_lay).performClick();
        Wait.until("hidden", () -> RoomUtils.isHideMan(SocketsServer.getInstance().getUserInfoByid(room.user.getUserid()).m_nUserInfo.m_nUserFlag) == 1);

        openRow(list, crowd.get(8).id).findViewById(R.id.action_btn2_lay).performClick();
        View panel = room.activity.findViewById(R.id.pager_gift_frame);
        Wait.until("the gift panel", () -> panel.getVisibility() == View.VISIBLE);
        // The name spinner shows the addressed user's nick, so the second action preselects that
        // user as the recipient.
        assertEquals(crowd.get(8).nick, ((TextView) panel.findViewById(R.id.name_spinner)).getText().toString());
    }

    private static int shownImage(View button) {
        // Reads which drawable resource the button's image was created from, so the on and off
        // icons can be compared by resource id.
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    /**
     * The anchor's video counts as showing when the player, drawn into an ARGB bitmap, has a
     * non-zero centre pixel. A fully transparent frame would read 0 there.
     */
    @Test
    public void theMicListShowsTheAnchorsVideoAndNextAudioAndVideoSwitch() throws Exception {
        enter(50000);
        ViewGroup video = room.activity.findViewById(R.id.play_layout_mike);
        Wait.until("the anchor's video", () -> video.getChildCount() > 0 && video.getChildAt(0).getWidth() > 0);
        View player = video.getChildAt(0);
        Bitmap frame = Bitmap.createBitmap(player.getWidth(), player.getHeight(), Bitmap.Config.ARGB_8888);
        player.draw(new Canvas(frame));
        assertNotEquals(0, frame.getPixel(player.getWidth() / 2, player.getHeight() / 2));

        room.activity.findViewById(R.id.maixubtn).performClick();
        View frag = room.activity.findViewById(R.id.room_egg_frame);
        // The mic list must show both the anchor and the guest before back closes it.
        Wait.until("the mic list", () -> find(frag, TextView.class, t -> "主播可可".contentEquals(t.getText())) != null
                && find(frag, TextView.class, t -> "嘉宾小美".contentEquals(t.getText())) != null);
        room.activity.onBackPressed();

        View privateMic = room.activity.findViewById(R.id.mike_private_container);
        // share_btn toggles between two views. The first press shows the private mic with a player
        // inside, and the second brings back the anchor's play_layout.
        room.activity.findViewById(R.id.share_btn).performClick();
        Wait.until("the private mic", () -> privateMic.getVisibility() == View.VISIBLE
                && ((ViewGroup) room.activity.findViewById(R.id.mike_private)).getChildCount() > 0);
        room.activity.findViewById(R.id.share_btn).performClick();
        Wait.until("the anchor again", () -> room.activity.findViewById(R.id.play_layout).getVisibility() == View.VISIBLE);

        View audio = room.activity.findViewById(R.id.stop_btn);
        View camera = room.activity.findViewById(R.id.stop_video_btn);
        // Each button is pressed twice. The icon ids prove the off state after the first press and
        // the on state after the second.
        audio.performClick();
        camera.performClick();
        assertEquals(R.drawable.gg_audio_status_off, shownImage(audio));
        assertEquals(R.drawable.gg_video_status_off, shownImage(camera));
        audio.performClick();
        camera.performClick();
        assertEquals(R.drawable.gg_audio_status_on, shownImage(audio));
        assertEquals(R.drawable.gg_video_status_on, shownImage(camera));
    }

    @Test
    public void theHeartAndTheHeadCardFollowAndUnfollowInStepWithTheFollowList() throws Exception {
        // attList is cleared so the heart starts at +关注 whatever earlier tests followed.
        Utility.attList.clear();
        enter(50000);
        int me = room.user.getUserid();
        TextView heart = room.activity.findViewById(R.id.attent_heart_text);
        assertEquals("+关注", heart.getText().toString());
        // Every change is confirmed in both the store and the heart text. This holds the heart and
        // the head card's checkbox in step with each other.
        room.activity.findViewById(R.id.attent_layout).performClick();
        Wait.until("followed by the heart", () -> store.follows(me, RoomSession.ROOM) && "取消关注".contentEquals(heart.getText()));

        room.activity.findViewById(R.id.button_head).performClick();
        CheckBox card = ShadowDialog.getLatestDialog().findViewById(R.id.head_dialog_attention_check);
        assertTrue(card.isChecked());
        // Each click on the checkbox toggles the follow, and after the wait its checked state must
        // match the store.
        card.performClick();
        Wait.until("unfollowed by the card", () -> !store.follows(me, RoomSession.ROOM) && "+关注".contentEquals(heart.getText()));
        assertFalse(card.isChecked());
        card.performClick();
        Wait.until("followed by the card", () -> store.follows(me, RoomSession.ROOM) && "取消关注".contentEquals(heart.getText()));
        assertTrue(card.isChecked());
        ShadowDialog.getLatestDialog().dismiss();

        room.activity.findViewById(R.id.attent_layout).performClick();
        Wait.until("unfollowed by the heart", () -> !store.follows(me, RoomSession.ROOM) && "+关注".contentEquals(heart.getText()));
    }

    /** Opens the more menu and taps one of its entries. */
    private void more(int entry) throws Exception {
        room.activity.findViewById(R.id.morebtn).performClick();
        // The entry is polled until shown because the menu may still be opening when the click
        // returns.
        Wait.until("the more menu", () -> room.activity.findViewById(entry) != null && room.activity.findViewById(entry).isShown());
        room.activity.findViewById(entry).performClick();
    }

    /**
     * The hammer costs 1000, so from 50000 the prize is won = amount − 49000. A prize of 0 must
     * leave the prize text empty. The activity is then saved, destroyed and rebuilt from that
     * state.
     */
    @Test
    public void theEggInTheRoomChargesTheHammerAndShowsThePrizeAndBalance() throws Exception {
        enter(50000);
        more(R.id.more_egg);
        Wait.until("the egg", () -> room.activity.findViewById(R.id.wood_lay) != null && room.activity.findViewById(R.id.wood_lay).isShown());
        room.activity.findViewById(R.id.wood_lay).performClick();
        assertEquals(View.VISIBLE, room.activity.findViewById(R.id.egg_hammer_gif).getVisibility());
        // The smash is detected by the refresh_room_egg_money broadcast the app sends, read from
        // the application's shadow.
        Wait.until("the smash", () -> shadowOf(room.activity.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "refresh_room_egg_money".equals(i.getAction())));
        long won = room.account.amount - 49000;
        assertEquals(room.account.amount, Utility.amount);
        assertEquals("余额:" + room.account.amount, ((TextView) room.activity.findViewById(R.id.egg_amount_text)).getText().toString());
        assertEquals(won > 0 ? "您砸中" + won + "点券" : "", ((TextView) room.activity.findViewById(R.id.egg_gift_text)).getText().toString());
        Wait.until("the GIF's end", () -> room.activity.findViewById(R.id.egg_gif).getVisibility() == View.GONE);

        // the system re-creates the room with its egg panel, as after turning the device
        Bundle state = new Bundle();
        // Saving state, then pausing, stopping and destroying, then building anew with the bundle
        // follows the lifecycle of a configuration change. The rebuilt room must reconnect as the
        // same user and restore the input_chat fragment.
        room.controller.saveInstanceState(state).pause().stop().destroy();
        ActivityController<RoomActivity> again = Robolectric.buildActivity(RoomActivity.class, room.controller.getIntent()).setup(state);
        try {
            Wait.until("the room again", () -> SocketsServer.getInstance().getM_nUserId() == room.user.getUserid()
                    && again.get().getSupportFragmentManager().findFragmentByTag("input_chat") != null);
        } finally {
            // The rebuilt activity is torn down in finally, so it is closed even when the wait
            // fails.
            again.pause().stop().destroy();
        }
    }

    @Test
    public void theTreasureBoxCountsOpensAndPaysItsPrize() throws Exception {
        Store.Account account = RoomSession.member("lucky", 50000, 2);
        // The account gets two boxes before entering. The menu must therefore show 2, then 1 after
        // opening a box with its prize text, and the paid prize must leave the balance above
        // 50000.
        store.addBoxes(account, 2);
        enter(account);
        more(R.id.more_box);
        TextView mine = room.activity.findViewById(R.id.more_box_text_r1);
        Wait.until("the box count", () -> "2".contentEquals(mine.getText()));
        room.activity.findViewById(R.id.box_img).performClick();
        TextView prize = room.activity.findViewById(R.id.egg_gift_text);
        Wait.until("the prize", () -> "1".contentEquals(mine.getText()) && prize.getText().toString().startsWith("开宝箱获得"));
        assertEquals(room.account.amount, Utility.amount);
        assertTrue(room.account.amount > 50000);
    }

    private String started() {
        // Returns the short class name of the next activity the room started, or null. Each call
        // takes that intent off the shadow's queue, so calls must follow the clicks in order.
        Intent next = shadowOf(room.activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void theMoreMenuOpensTheEventsPageCardsRanksShopAndPay() throws Exception {
        enter(50000);
        more(R.id.more_active);
        // The events page is built from the started intent. It must load active.jsp with the
        // user's sign as the usersign parameter.
        Intent events = shadowOf(room.activity).getNextStartedActivity();
        assertEquals(ActiveActivity.class.getName(), events.getComponent().getClassName());
        ActiveActivity page = Robolectric.buildActivity(ActiveActivity.class, events).setup().get();
        assertEquals("https://www.videoroom.example/active.jsp?usersign=" + room.user.getSign(),
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Both user-card entries must start UserDetailActivity. The fans rank, shop and pay
        // entries each start their own page.
        for (int card : new int[] {R.id.more_user_card, R.id.more_myuser_card}) {
            room.activity.findViewById(card).performClick();
            Wait.until("the card", () -> ".UserDetailActivity".equals(started()));
        }
        room.activity.findViewById(R.id.more_fans_rank).performClick();
        assertEquals(RankFansPagerActivity.class.getName(), shadowOf(room.activity).getNextStartedActivity().getComponent().getClassName());
        room.activity.findViewById(R.id.more_shop).performClick();
        assertEquals(".BuyCarActivity", started());
        room.activity.findViewById(R.id.more_pay).performClick();
        assertEquals(".PayActivity", started());
    }

    /**
     * A horn costs 1000, taking the balance from 50000 to 49000, and scrolls in the marquee. A fly
     * screen costs another 1000, taking it to 48000. The face picked before it must appear in the
     * fly text as an ImageSpan. A system horn raises the badge to 1, and opening the horn view
     * clears it.
     */
    @Test
    public void hornsScrollInTheMarqueeAndNoticesReachTheFeedWithItsBadge() throws Exception {
        enter(50000);
        room.activity.findViewById(R.id.messagebtn).performClick();
        sendAs("喇叭", "今晚八点开播");
        TextView marquee = room.activity.findViewById(R.id.marquee_text);
        Wait.until("the marquee", () -> marquee.getText().toString().contains("今晚八点开播"));
        assertEquals(49000, room.account.amount);
        ViewGroup input = room.activity.findViewById(R.id.input_container);
        tap(input, "表情");
        // Grid item 1 must map to face1.png in gg_emo_12. The span's bitmap is compared with the
        // decoded asset pixel by pixel through sameAs.
        find(input, GridView.class, g -> true).performItemClick(null, 1, 1);
        sendAs("飞屏", "欢迎新朋友");
        TextView fly = room.activity.findViewById(R.id.fly_text);
        Wait.until("the fly screen", () -> fly.getText().toString().contains("欢迎新朋友"));
        assertEquals(48000, room.account.amount);
        ImageSpan face = ((Spanned) fly.getText()).getSpans(0, fly.length(), ImageSpan.class)[0];
        Bitmap grid = BitmapFactory.decodeStream(room.activity.getAssets().open("gg_xiu/gg_emo_12/face1.png"));
        assertTrue(((BitmapDrawable) face.getDrawable()).getBitmap().sameAs(grid));

        BadgeView badge = find(room.activity.getWindow().getDecorView(), BadgeView.class, b -> true);
        // The system horn comes from the room server itself, not from a member.
        StandIns.room().systemHorn(RoomSession.ROOM, "系统维护通知");
        Wait.until("the badge", () -> badge.isShown() && "1".contentEquals(badge.getText()));
        assertTrue(ChatPage.shows("系统维护通知"));
        room.activity.findViewById(R.id.horn).performClick();
        assertEquals(View.VISIBLE, room.activity.findViewById(R.id.horn_web_view_container).getVisibility());
        assertFalse(badge.isShown());
    }

    /** Picks that chat kind in the room input and sends what the input holds, with the text after it, as it. */
    private void sendAs(String kind, String text) {
        room.activity.findViewById(R.id.chart_kind_lay).performClick();
        // The kind popup must list the kind by name. The text is appended rather than set, so a
        // face picked before stays in front of it.
        tap(popup(), kind);
        room.input().append(text);
        tap(room.activity.findViewById(R.id.input_container), "发送");
    }

    /**
     * The recognizer's private listener field is read by reflection and given a result directly.
     * Only the first cw word of each ws entry reaches the input, so 你好 and 主播 are appended to 我说
     * and 猪猪 is dropped.
     */
    @Test
    public void theVoiceButtonOpensTheRecognizerAndItsWordsReachTheInput() throws Exception {
        enter(50000);
        room.activity.findViewById(R.id.messagebtn).performClick();
        ViewGroup input = room.activity.findViewById(R.id.input_container);
        EditText field = room.input();
        field.setText("我说");
        tap(input, "语音");
        RecognizerDialog dialog = (RecognizerDialog) ShadowDialog.getLatestDialog();
        // The prompt toast appears on opening, and the existing text must be unchanged until a
        // result arrives.
        assertEquals("请开始说话!", ShadowToast.getTextOfLatestToast());
        assertEquals("我说", field.getText().toString());

        java.lang.reflect.Field engine = RecognizerDialog.class.getDeclaredField("listener");
        engine.setAccessible(true);
        ((RecognizerDialogListener) engine.get(dialog)).onResult(
                new RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":\"你好\"}]},{\"cw\":[{\"w\":\"主播\"},{\"w\":\"猪猪\"}]}]}"), true);
        assertEquals("我说你好主播", field.getText().toString());
    }

    private static void manage(RoomClient host, int cmd, int hostId, int roomId, int userId) throws Exception {
        // KickUserInfo packs the host id, room id, target id and a trailing 0. Its bytes are sent
        // as the body of the given command from the host's client.
        KickUserInfo order = new KickUserInfo();
        order.SetKickUserInfo(hostId, roomId, userId, 0);
        host.send(cmd, order.GetData());
    }

    /**
     * A ban comes from a host client in the room. The room server then moves the room to 1202, and
     * the member must reconnect there with the host listed. A kick from a host client in 1202
     * finishes the activity and shows the kicked toast.
     */
    @Test
    public void aBanShowsAMoveReconnectsToTheNewRoomAndAKickClosesIt() throws Exception {
        enter(50000);
        int me = room.user.getUserid();
        // The host logs in again to get a token for its own client. The wait for its first frame
        // ensures it has joined before it sends orders.
        Store.Account host = store.login(store.account(RoomSession.HOST));
        RoomClient hostHere = other(host.token);
        Wait.until("the host's client", () -> hostHere.received.size() > 0);
        manage(hostHere, RoomCmd.BAN_USER, host.id, RoomSession.ROOM, me);
        Wait.until("the ban", () -> ChatPage.shows("禁言了"));

        StandIns.room().moveRoom(RoomSession.ROOM, 1202);
        Wait.until("the new room", () -> SocketsServer.getInstance().room.getRoomid() == 1202
                && SocketsServer.getInstance().getM_nUserId() == me && room.inRoom(RoomSession.HOST));
        RoomClient hostThere = new RoomClient(store.roomPort, 1202, host.token);
        others.add(hostThere);
        // Arrival in the new room is accepted as either user-in command, with the member's id at
        // body offset 8.
        Wait.until("me in the new room", () -> hostThere.received.stream().anyMatch(f -> (f.cmd == RoomCmd.USER_IN_22 || f.cmd == RoomCmd.USER_IN) && f.body.getInt(8) == me));
        manage(hostThere, RoomCmd.KICK_USER, host.id, 1202, me);
        Wait.until("the room closed", () -> room.activity.isFinishing());
        assertEquals("您被T出了房间!", ShadowToast.getTextOfLatestToast());
    }
}
