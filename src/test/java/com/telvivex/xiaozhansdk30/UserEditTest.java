/*
 * Logs a platform-30 account in through the API and stores the parsed user in Utility.user before
 * UserEditActivity is built. It then drives three edits through dialogs and checks each in the
 * shared store: a nickname typed into the dialog's text box, the sex as list item 1, and an
 * avatar. For the avatar, the negative button must start an ACTION_GET_CONTENT picker; the test
 * answers it with a 100×100 red bitmap in the data extra and waits for the account's avatar path
 * to change.
 */
package com.telvivex.xiaozhansdk30;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;

import standin.Screens;
import standin.StandIns;
import standin.Store;

/** The profile edit sends the nickname, the sex and a new avatar to the store. */
@RunWith(RobolectricTestRunner.class)
public class UserEditTest {

    @Test
    public void nicknameSexAndAvatarReachTheStore() throws Exception {
        StandIns.start();
        final Store.Account account = Store.get().register("editor" + System.nanoTime() % 100000, "pw1234", 30);
        final AtomicReference<String> reply = new AtomicReference<String>();
        ApiClient.getInstance().doLoginAction(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                reply.set(response);
            }
        }, account.username, "pw1234", 30);
        Wait.until("the login", () -> reply.get() != null);
        // Utility.user is set from the login reply before the activity is built, so the edit
        // screen opens for this account.
        Utility.user = ApiData.getInstance().doParseUser(reply.get());

        UserEditActivity activity = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        Screens.save(activity, "user_edit");

        activity.findViewById(R.id.nick_name_layout).performClick();
        AlertDialog nickDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nickDialog).getView()).setText("新昵称");
        nickDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The store's account and the on-screen label are checked separately: the first shows the
        // change reached the store, the second that the screen refreshed.
        Wait.until("the nickname", () -> "新昵称".equals(account.nick));
        Wait.until("the nickname shown", () -> "新昵称".equals(((TextView) activity.findViewById(R.id.nick_name)).getText().toString()));

        activity.findViewById(R.id.sex_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Wait.until("the sex", () -> account.sex == 1);
        // The nickname is rechecked after the sex edit, so that update must not have overwritten
        // it.
        assertEquals("新昵称", account.nick);

        activity.findViewById(R.id.avatar_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        final Intent[] started = new Intent[1];
        Wait.until("the picker", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent pick = started[0];
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Bitmap picked = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        // The picked image is returned as a bitmap in the data extra; the store's avatar must then
        // end with /avatar/ followed by the account id and .jpg.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        Wait.until("the avatar", () -> account.avatar.endsWith("/avatar/" + account.id + ".jpg"));
    }
}
