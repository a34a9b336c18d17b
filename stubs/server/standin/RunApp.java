/*
 * The start: the stand-in servers, then the app from WelcomeActivity under Robolectric, followed
 * as a user who waits would see it; each screen is saved under target/screens/. Not a test: run it
 * with mvn -q test -Dtest=RunApp (-Drun.seconds=N to watch longer than 10 seconds).
 */
package standin;

import android.app.Activity;
import android.content.Intent;

import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

import com.telvivex.aile.xiaozhan30.R;
import com.telvivex.aile.xiaozhan30.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RunApp {

    /** The guide page's button that is showing, if any: each page holds one. */
    public static View goIn(ViewGroup guide) {
        for (int i = 0; i < guide.getChildCount(); i++) {
            View button = guide.getChildAt(i).findViewById(R.id.go_in_app);
            if (button != null && button.isShown()) {
                return button;
            }
        }
        return null;
    }

    @Test
    public void run() throws Exception {
        StandIns.start();
        Host host = new Host();
        host.start(WelcomeActivity.class, new Intent());
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("run.seconds", 10);
        long settled = 0;
        int screens = 0;
        boolean drawerClosed = false;
        Activity last = null;
        while (System.currentTimeMillis() < end) {
            host.step();
            Activity shown = host.current();
            if (shown != last) {
                last = shown;
                settled = System.currentTimeMillis() + 1500;
            } else if (settled != 0 && System.currentTimeMillis() > settled) {
                settled = 0;
                String name = String.format("%02d-%s", ++screens, shown.getClass().getSimpleName());
                System.out.println("[app] screen " + Screens.save(shown, name));
                DrawerLayout drawer = shown.findViewById(R.id.drawerlayout);
                if (drawer != null && drawer.isDrawerOpen(GravityCompat.START) && !drawerClosed) {
                    drawerClosed = true;
                    System.out.println("[app] user closes the station drawer");
                    drawer.closeDrawers();
                    settled = System.currentTimeMillis() + 1500;
                }
                ViewPager guide = shown.findViewById(R.id.first_page);
                if (guide != null) {
                    // What a user does on the first-run guide: page to its end and go in.
                    guide.setCurrentItem(3);
                    host.until("the guide's last page", () -> goIn(guide) != null);
                    System.out.println("[app] screen " + Screens.save(shown, String.format("%02d-guide", ++screens)));
                    System.out.println("[app] user taps go_in_app");
                    goIn(guide).performClick();
                }
            }
        }
    }
}
