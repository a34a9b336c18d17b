/*
 * The host's part of running the app under Robolectric, as the system does it on a device: it
 * starts each activity that the app asks for, closes those the app finishes, keeps the main looper
 * running and notes the trail of activities and toasts.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Callable;

public final class Host {

    public final List<String> trail = new ArrayList<String>();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
    private Toast lastToast;

    public Activity start(Class<? extends Activity> type, Intent intent) {
        if (!stack.isEmpty() && !stack.peek().get().isFinishing()) {
            stack.peek().pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        stack.push(controller);
        note("activity " + type.getSimpleName());
        return controller.get();
    }

    /** The activity on top. */
    public Activity current() {
        return stack.peek().get();
    }

    /** One turn of the looper; then the activities that the app started or finished. */
    @SuppressWarnings("unchecked")
    public void step() throws Exception {
        // On a device the main looper keeps time with the wall clock, but here its clock gains
        // only 10 ms each step, so a message posted with a one-second delay runs after about a
        // hundred steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Thread.sleep(5);
        // Read before the started ones: an activity that starts another and finishes from a timer's
        // thread between the two reads then closes only once the one it started is up.
        List<ActivityController<? extends Activity>> finished = new ArrayList<ActivityController<? extends Activity>>();
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().isFinishing()) {
                finished.add(c);
            }
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null) {
            start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        ActivityController<? extends Activity> top = stack.peek();
        for (ActivityController<? extends Activity> c : finished) {
            stack.remove(c);
            (c == top ? c.pause() : c).stop().destroy();
            note("closed " + c.get().getClass().getSimpleName());
            if (c == top && !stack.isEmpty()) {
                answer(stack.peek().get(), c.get());
            }
        }
        if (!stack.isEmpty() && stack.peek() != top) {
            stack.peek().restart().resume().windowFocusChanged(true);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            note("toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Hands a closed activity's result to the one below, where that one asked for it. */
    private void answer(Activity caller, Activity done) {
        try {
            shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (RuntimeException notAskedFor) {
            // started with startActivity: no result goes back
        }
    }

    /** A finger scrolls the list to its end and lets go: what the list's scroll listener hears. */
    public static void scrollToEnd(AbsListView list) throws Exception {
        java.lang.reflect.Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        int total = list.getCount();
        int visible = Math.max(1, Math.min(total, list.getChildCount()));
        listener.onScroll(list, total - visible, visible, total);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Closes every activity still open, as ending the app's process would. */
    public void closeAll() throws Exception {
        // replies already on their way land first, as they would before a user leaves
        long settle = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < settle) {
            step();
        }
        for (ActivityController<? extends Activity> c : stack) {
            // Each of these is then stopped and destroyed in step(), unlike a device, where a
            // killed process gets no onDestroy.
            c.get().finish();
        }
        step();
    }

    /** Runs the app until the condition holds, for 15 seconds at most. */
    public void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; trail " + trail);
            }
            step();
        }
    }

    private void note(String line) {
        trail.add(line);
        System.out.println("[app] " + line);
    }
}
