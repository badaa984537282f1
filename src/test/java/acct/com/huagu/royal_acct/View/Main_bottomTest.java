/*
 * Tests the main screen's bottom slider by sending raw touch events at multiples of its segment
 * width and reading the status label it updates. A second test draws it with native graphics and
 * checks one pixel.
 */
package acct.com.huagu.royal_acct.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import acct.com.huagu.royal_acct.Activity.AcctListActivity;
import acct.com.huagu.royal_acct.Activity.MainActivity;
import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.R;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class Main_bottomTest extends AppTest {

    /**
     * Every event is at y 100 with a single timestamp; only the action and x vary.
     */
    private static void touch(Main_bottom view, int action, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 100, 0));
    }

    @Test
    public void dragReportsStopsAndReleaseSnapsToTheNearestStopThenOpensTheList() {
        MainActivity activity = start(MainActivity.class);
        Main_bottom bottom = (Main_bottom) activity.findViewById(R.id.main_bottom);
        float segment = bottom.segment;
        // Presses on the first stop, one segment in.
        touch(bottom, MotionEvent.ACTION_DOWN, segment);
        touch(bottom, MotionEvent.ACTION_MOVE, segment * 2);
        assertEquals(activity.getString(R.string.main_tab2), text(activity, R.id.main_status));
        // Five pixels short of the third stop still reports that stop.
        touch(bottom, MotionEvent.ACTION_MOVE, segment * 3 - 5);
        assertEquals(activity.getString(R.string.main_tab3), text(activity, R.id.main_status));
        // Releases a third of a segment past stop three, about 3.33 segments in, which is nearer
        // three than four.
        touch(bottom, MotionEvent.ACTION_UP, segment * 3 + segment / 3);
        // Two seconds for the snap to settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(segment * 3, bottom.lx, 0.01);
        assertEquals(activity.getString(R.string.main_tab3), text(activity, R.id.main_status));
        // Releasing on a stop also opens the accountant list.
        follow(activity, AcctListActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRingLeavesTheStopBeneathItVisible() {
        Main_bottom bottom = (Main_bottom) start(MainActivity.class).findViewById(R.id.main_bottom);
        bottom.lx = bottom.segment * 2;
        // Five segments wide and 500 tall, so the sampled pixel lies inside the bitmap.
        Bitmap bitmap = Bitmap.createBitmap((int) bottom.segment * 5, 500, Bitmap.Config.ARGB_8888);
        bottom.draw(new Canvas(bitmap));
        // Black under the ring's centre at two segments means the ring leaves the stop beneath it
        // showing.
        assertEquals(Color.BLACK, bitmap.getPixel((int) bottom.lx, 300));
    }
}
