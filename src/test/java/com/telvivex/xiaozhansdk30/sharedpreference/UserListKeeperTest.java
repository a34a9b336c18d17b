/*
 * Exercises UserListKeeper's static add, lookup, amount-update and delete calls against the
 * Robolectric application context, so users stored through that context stay visible for the rest
 * of the test. The helper builds users whose password is derived from their id.
 */
package com.telvivex.xiaozhansdk30.sharedpreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.telvivex.xiaozhansdk30.dal.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserListKeeperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The password is "pw" plus the id, so user 2's password is "pw2".
     */
    private static User user(int id, int partnerId, String name) {
        User user = new User();
        user.setUserid(id);
        user.setParterId(partnerId);
        user.setUsername(name);
        user.setPassword("pw" + id);
        return user;
    }

    @Test
    public void addUpdatesInPlaceFindsAndDeletes() {
        UserListKeeper.addUser(context, user(1, 12, "a"));
        UserListKeeper.addUser(context, user(2, 20, "b"));
        // Adding user id 1 a second time replaces the stored entry instead of adding another: the
        // list stays at two, and the name becomes a2.
        UserListKeeper.addUser(context, user(1, 12, "a2"));
        assertEquals(2, UserListKeeper.getUserList(context).size());
        // getUser finds the user by partner id (12 belongs to user 1), while getUserbyId finds it
        // by user id.
        assertEquals("a2", UserListKeeper.getUser(context, 12).getUsername());
        assertEquals("pw2", UserListKeeper.getUserbyId(context, 2).getPassword());

        UserListKeeper.updateUserAmount(context, 2, 700);
        assertEquals(700, UserListKeeper.getUserbyId(context, 2).getAmount());

        // The test expects deletion to match on user id alone: the user passed here has partner 0
        // and an empty name, yet user 1 is removed.
        UserListKeeper.delUser(context, user(1, 0, ""));
        assertNull(UserListKeeper.getUser(context, 12));
        assertEquals(1, UserListKeeper.getUserList(context).size());
    }

    @Test
    public void aUserWithUnsetFieldsIsStillReadBack() {
        // A user as a third-party login stores it: no password, kind or sign.
        User bare = new User();
        bare.setUserid(9);
        bare.setParterId(22);
        // A user whose password and other fields were never set must still be stored and listed
        // next to a complete one.
        UserListKeeper.addUser(context, bare);
        UserListKeeper.addUser(context, user(10, 30, "c"));
        assertEquals(2, UserListKeeper.getUserList(context).size());
    }
}
