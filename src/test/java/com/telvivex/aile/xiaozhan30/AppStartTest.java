/*
 * Drives WelcomeActivity through three starts within one test, and the starts share state in
 * Utility, so their order matters. The first start shows the guide pager, and its last page leads
 * to HomeActivity. The second start has a user saved by TelvivexUserKeeper, so it skips the guide
 * and logs that user in. The third start has no active network, so it shows the checking text and
 * reaches home only once the network returns.
 */
package com.telvivex.aile.xiaozhan30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.sharedpreference.TelvivexUserKeeper;
import com.telvivex.xiaozhansdk30.util.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.RunApp;
import standin.StandIns;
import standin.Store;

/** The app's start, as RunApp starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Host host = new Host();

    @After
    public void close() throws Exception {
        host.closeAll();
        AppJobsTest.endProcess();
    }

    @Test
    public void firstStartShowsTheGuideAndALaterStartLogsTheSavedUserIn() throws Exception {
        StandIns.start();
        host.start(WelcomeActivity.class, new Intent());
        host.until("the base info", () -> Utility.appBaseInfo.getStations().size() == 4);
        ViewPager guide = host.current().findViewById(R.id.first_page);
        assertNotNull(guide);
        // Index 3 is the guide's last page. The test polls until RunApp.goIn returns a view on it,
        // then clicks that view.
        guide.setCurrentItem(3);
        host.until("the guide's last page", () -> RunApp.goIn(guide) != null);
        RunApp.goIn(guide).performClick();
        host.until("home", () -> host.current() instanceof HomeActivity);
        host.closeAll();

        // The nanoTime suffix, always below one million, gives each run its own user name. The 30
        // passed here matches the partner id set on the saved user below.
        Store.Account account = Store.get().register("start" + System.nanoTime() % 1000000, "pw1234", 30);
        User saved = new User(account.id);
        saved.setUsername(account.username);
        saved.setPassword("pw1234");
        saved.setParterId(30);
        saved.setUserKind("30");
        // Saving the user before the second start makes the welcome page skip the guide, which the
        // missing first_page view confirms. The token compared afterwards comes from the
        // registered account.
        TelvivexUserKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), saved);
        host.start(WelcomeActivity.class, new Intent());
        assertNull(host.current().findViewById(R.id.first_page));
        host.until("home again", () -> host.current() instanceof HomeActivity);
        assertTrue(Utility.IS_LOGIN);
        assertEquals(account.username, Utility.user.getUsername());
        assertEquals(account.token, Utility.user.getToken());
        host.closeAll();

        // a start without a network waits for it and logs in when it comes back
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected info is kept so it can be restored, and restoring it is what lets the
        // waiting start go on.
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // Both flags still hold the second start's login and network state, so they are reset by
        // hand.
        Utility.netWorkOk = false;
        Utility.IS_LOGIN = false;
        host.start(WelcomeActivity.class, new Intent());
        assertEquals("网络检测中...", ((TextView) host.current().findViewById(R.id.welcome_text)).getText().toString());
        shadowOf(network).setActiveNetworkInfo(connected);
        host.until("home once the network is back", () -> host.current() instanceof HomeActivity);
        assertTrue(Utility.IS_LOGIN);
    }
}
