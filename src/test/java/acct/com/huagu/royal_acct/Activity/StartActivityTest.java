/*
 * Checks the start screen. On a first run it shows a four-page guide; swiping past the last page
 * opens the main screen and records that the guide was seen. On later runs the screen fades into
 * the main screen instead. Swipes are sent as touch events, and passAndDraw advances the clock and
 * draws a frame so scrolls and animations move on.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.R;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartActivityTest extends AppTest {

    private static void drag(StartActivity activity, ViewPager pager, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        // Ten moves, 10 ms apart, carry the finger evenly from fromX to toX. With 280 to 40, the
        // first step gives 280 + (40 - 280) * 1 / 10 = 256, then 232, and so on down to 40.
        for (int i = 1; i <= 10; i++) {
            float x = fromX + (toX - fromX) * i / 10;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, 100, 0));
        // Gives the pager's settling scroll a second and a frame to finish before the page is
        // read.
        passAndDraw(activity, 1000);
    }

    @Test
    public void firstRunShowsTheGuideAndSwipingPastItsLastPageOpensMain() {
        StartActivity activity = start(StartActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 1; page <= 3; page++) {
            // Each right-to-left drag moves one page forward and must not leave the screen yet.
            drag(activity, pager, 280, 40);
            assertEquals(page, pager.getCurrentItem());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // On the last page there is no page to go to, so the drag opens the main screen instead.
        drag(activity, pager, 280, 40);
        follow(activity, MainActivity.class);
        assertFalse(activity.getSharedPreferences("huagu", Context.MODE_PRIVATE).getBoolean("isFirstlauch", true));
    }

    @Test
    public void laterRunsFadeIntoMain() {
        // Clears the flag before the screen starts, as a later run would find it.
        RuntimeEnvironment.getApplication().getSharedPreferences("huagu", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstlauch", false).commit();
        StartActivity activity = start(StartActivity.class);
        assertNull(activity.findViewById(R.id.viewpager));
        Animation fade = activity.findViewById(R.id.startview).getAnimation();
        passAndDraw(activity, 1000);
        // A second in, the fade is still running and nothing has been started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1000 + 100 + 1500 ms on the clock, steps the fade's transformation to the current
        // time so it can reach its end. The idle after it lets the main screen's start go through.
        fade.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        shadowOf(Looper.getMainLooper()).idle();
        follow(activity, MainActivity.class);
    }
}
