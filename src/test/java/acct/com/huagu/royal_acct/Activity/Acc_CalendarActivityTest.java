/*
 * Opens the calendar of accountant 11 from the detail screen and compares the coloured day cells
 * with days computed from the booking offsets. It then steps the calendar back two months and
 * checks that the month tabs follow. Finally it taps a tab to bring the calendar back.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.View.SignCalendar;
import acct.com.huagu.royal_acct.View.widget.ScrollTabView;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;

public class Acc_CalendarActivityTest extends AppTest {
    /** How long ago the seed's orders served by accountant 11 were booked, in seconds. */
    private static final long[] BOOKED_AGO = {3600, 86400, 864000, 3456000, 5184000};

    /**
     * Keeps only offsets that fall in the month shown; 864000 seconds is ten days, so on day 15 it
     * yields day 5, while on day 3 it lands in the previous month and is dropped.
     */
    private static Set<String> expected(long now, SignCalendar calendar) {
        Set<String> days = new HashSet<String>();
        Calendar c = Calendar.getInstance();
        for (long ago : BOOKED_AGO) {
            c.setTimeInMillis(now - ago * 1000);
            if (c.get(Calendar.YEAR) == calendar.getCalendarYear()
                    && c.get(Calendar.MONTH) + 1 == calendar.getCalendarMonth()) {
                days.add(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
            }
        }
        return days;
    }

    /** Days shown with a mark colour (rows 2..7 of the calendar are the day grid). */
    private static Set<String> marked(SignCalendar calendar) {
        Set<String> days = new HashSet<String>();
        for (int r = 2; r < 8; r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                TextView cell = (TextView) row.getChildAt(i);
                // Relies on setBackgroundColor leaving a ColorDrawable; TRANSPARENT is colour 0,
                // so any non-zero colour counts as marked.
                if (((ColorDrawable) cell.getBackground()).getColor() != 0) {
                    days.add(cell.getText().toString());
                }
            }
        }
        return days;
    }

    @Test
    public void bookedDaysMarkedAndMonthTabsFollowTheCalendar() {
        // Read once before the screen opens and reused for both comparisons.
        long now = System.currentTimeMillis();
        TargetInfoActivity info = start(TargetInfoActivity.class,
                TargetInfoActivityTest.withId(TargetInfoActivity.class, "11"));
        click(info, R.id.btn_rili);
        Acc_CalendarActivity activity = follow(info, Acc_CalendarActivity.class);
        // Child 0 of a ScrollTabView is the row that holds the tabs.
        final ViewGroup tabs = (ViewGroup) ((ScrollTabView) activity.findViewById(R.id.tabs)).getChildAt(0);
        SignCalendar calendar = (SignCalendar) activity.findViewById(R.id.popupwindow_calendar);
        final int month = calendar.getCalendarMonth();
        assertEquals(12, tabs.getChildCount());
        assertEquals(month + "月", ((TextView) tabs.getChildAt(month - 1)).getText().toString());
        // The current month's tab is selected after the screen starts, so the test waits for that
        // selection.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getChildAt(month - 1).isSelected();
            }
        });
        assertEquals(expected(now, calendar), marked(calendar));

        View previous = ((ViewGroup) calendar.getChildAt(0)).getChildAt(0);
        previous.performClick();
        previous.performClick();
        // Two months back, with wrapping: month 3 gives (3 + 9) % 12 + 1 = 1, and month 1 gives
        // 11.
        int back = (month + 9) % 12 + 1;
        assertEquals(back, calendar.getCalendarMonth());
        assertTrue(tabs.getChildAt(back - 1).isSelected());
        assertFalse(tabs.getChildAt(month - 1).isSelected());
        assertEquals(expected(now, calendar), marked(calendar));

        // Tapping a tab must move the calendar itself, not only the selection.
        tabs.getChildAt(month - 1).performClick();
        assertEquals(month, calendar.getCalendarMonth());
    }
}
