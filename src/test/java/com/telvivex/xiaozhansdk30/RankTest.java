/*
 * Checks the rank screens against a store that holds one known gift. Before any test, a fan
 * account is registered, credited and made to send a gift to account 20001 in room 301. Each test
 * then builds its activity and polls the window with listShowing until some rank list has a row
 * with the expected nick. pickKind switches the rank kind through the nav-bar popup. tapOpensCard
 * then clicks the first row and follows the started intent into the user card activity.
 */
package com.telvivex.xiaozhansdk30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.dal.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.Screens;
import standin.StandIns;
import standin.Store;

/** The rank lists and a room's fans rank, their rows from /rank/..., a row opening the card. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

    private static Store.Account fan;

    @BeforeClass
    public static void giftsWereSent() {
        StandIns.start();
        Store store = Store.get();
        // The nanoTime suffix keeps the username distinct between runs against the shared store;
        // 30 is the platform argument, as register takes it in the other tests.
        fan = store.register("rankfan" + System.nanoTime() % 100000, "pw", 30);
        fan.nick = "榜一大哥";
        store.credit(fan, 100000);
        // The room-fans test expects this fan's consumption to read 3000, which is the product of
        // the last two arguments here (6 × 500).
        store.sendGift(fan, store.account(20001), 301, 1003, 6, 500);
    }

    /** The rows that the rank lists now show. */
    private static List<ListView> lists(View root) {
        List<ListView> out = new ArrayList<ListView>();
        // getTouchables returns the clickable rows under the window; a row's parent with id
        // rankList is a rank list, and it is added only once even though many rows share it.
        for (View v : root.getTouchables()) {
            if (v.getParent() instanceof ListView && ((View) v.getParent()).getId() == R.id.rankList
                    && !out.contains(v.getParent())) {
                out.add((ListView) v.getParent());
            }
        }
        return out;
    }

    private static ListView listShowing(final Activity activity, final String name) throws Exception {
        final ListView[] found = new ListView[1];
        // Polls until a child row of any rank list has a name text equal to the nick. The
        // one-element array carries the match out of the lambda, because locals captured by a
        // lambda must be effectively final.
        Wait.until("a row of " + name, () -> {
            for (ListView list : lists(activity.getWindow().getDecorView())) {
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView text = list.getChildAt(i).findViewById(R.id.name);
                    if (text != null && name.equals(text.getText().toString())) {
                        found[0] = list;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    private static void pickKind(RankActivity activity, int kindId) {
        activity.findViewById(R.id.nav_right_text).performClick();
        // The kind choices live in a popup opened by the nav bar's right text, so the popup is
        // fetched after that click, as the latest one the application shadow recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(kindId).performClick();
    }

    /** Taps the first row and checks that the card of userId opens with the dialog closed. */
    private static void tapOpensCard(Activity activity, ListView list, int userId) throws Exception {
        list.performItemClick(list.getChildAt(0), 0, 0);
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so its result is kept inside
        // the wait rather than read a second time.
        Wait.until("the card", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(UserDetailBaseActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(userId, ((User) started[0].getSerializableExtra("userDetail")).getUserid());
        // The most recent dialog must already be closed by the time the card's intent is found.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        UserDetailBaseActivity card = Robolectric.buildActivity(UserDetailBaseActivity.class, started[0]).setup().get();
        assertEquals("ID:" + userId, ((TextView) card.findViewById(R.id.user_id)).getText().toString());
        Screens.save(card, "user_card");
    }

    @Test
    public void rankKindsAndTimeTabsListWhatWasSent() throws Exception {
        RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        ListView spenders = listShowing(activity, "榜一大哥");
        Screens.save(activity, "rank_rich");

        pickKind(activity, R.id.rank_kind2);
        listShowing(activity, Store.get().account(20001).nick);

        pickKind(activity, R.id.rank_kind3);
        listShowing(activity, "榜一大哥");
        Screens.save(activity, "rank_gift");

        pickKind(activity, R.id.rank_kind1);
        // The list is looked up again after switching back, rather than reusing the earlier
        // reference, and its first row must be the fan.
        spenders = listShowing(activity, "榜一大哥");
        tapOpensCard(activity, spenders, fan.id);
    }

    @Test
    public void roomFansRankListsTheRoomsSenders() throws Exception {
        Intent intent = new Intent().putExtra("roomId", 301);
        RankFansPagerActivity activity = Robolectric.buildActivity(RankFansPagerActivity.class, intent).setup().get();
        ListView fans = listShowing(activity, "榜一大哥");
        // replaceAll drops every non-digit, so any label or separator around the figure does not
        // matter; 3000 is 6 × 500 from the gift sent before the class.
        assertEquals("3000", ((TextView) fans.getChildAt(0).findViewById(R.id.consumption)).getText().toString().replaceAll("\\D", ""));
        Screens.save(activity, "rank_fans");
        tapOpensCard(activity, fans, fan.id);
    }
}
