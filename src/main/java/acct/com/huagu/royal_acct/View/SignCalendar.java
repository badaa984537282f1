/*
 * Builds its header, weekday row and six grid rows in code, then fills the grid one month at a
 * time through showCalendar, which every other path calls. The previous and next controls move the
 * month and then tell the listener. Marks live in a map that outlasts month changes and is checked
 * again on each redraw.
 */
package acct.com.huagu.royal_acct.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A month grid (weeks start on Sunday) under a header with the year and month and previous/next
 * controls. Marked days ("yyyy-MM-dd") get a coloured background. Opens on the current month.
 */
public class SignCalendar extends LinearLayout {

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }

    private static final int MARK_COLOR = 0xFFFFB74D;

    private int year;
    private int month;
    private TextView titleView;
    /**
     * Six rows of seven cells: the largest need is a 31-day month starting on Saturday, offset 6,
     * which fills cells 0 to 36.
     */
    private final TextView[] cells = new TextView[42];
    /**
     * Keys are compared as exact strings, and only the presence of a key decides the colour; the
     * ids are stored but not read here.
     */
    private final Map<String, Integer> marks = new HashMap<String, Integer>();
    private OnCalendarDateChangedListener listener;

    public SignCalendar(Context context) {
        this(context, null);
    }

    /**
     * Children are added in a fixed order: the header at index 0, the weekday row at 1 and the
     * grid rows at 2 to 7.
     */
    public SignCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        TextView prev = newCell(context, "<");
        titleView = newCell(context, "");
        TextView next = newCell(context, ">");
        header.addView(prev, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        header.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });

        String[] week = {"日", "一", "二", "三", "四", "五", "六"};
        LinearLayout row = new LinearLayout(context);
        for (String w : week) {
            row.addView(newCell(context, w), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int r = 0; r < 6; r++) {
            row = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                cells[r * 7 + c] = newCell(context, "");
                row.addView(cells[r * 7 + c], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        // Calendar.MONTH counts from 0, while this view keeps months 1 to 12.
        Calendar now = Calendar.getInstance();
        showCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    private TextView newCell(Context context, String text) {
        TextView tv = new TextView(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xFF333333);
        tv.setText(text);
        return tv;
    }

    /** month is 1..12. */
    public void showCalendar(int year, int month) {
        this.year = year;
        this.month = month;
        titleView.setText(year + "年" + month + "月");
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // A month whose first day is a Wednesday gives DAY_OF_WEEK 4 minus SUNDAY 1, offset 3:
        // cells 0 to 2 stay empty and cell 3 shows day 1.
        int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            int day = i - offset + 1;
            if (day >= 1 && day <= days) {
                cells[i].setText(String.valueOf(day));
                // The key is zero-padded in Locale.US, so month 3 day 5 looks up a key ending
                // "-03-05"; marks added without the padding never match.
                String key = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
                cells[i].setBackgroundColor(marks.containsKey(key) ? MARK_COLOR : Color.TRANSPARENT);
            } else {
                cells[i].setText("");
                // Cells are reused across months, so blank ones must lose any earlier mark colour.
                cells[i].setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    private void changeMonth(int delta) {
        int y = year;
        int m = month + delta;
        // Wraps across years: month 1 with delta -1 becomes month 12 of the previous year.
        if (m < 1) {
            m = 12;
            y--;
        } else if (m > 12) {
            m = 1;
            y++;
        }
        showCalendar(y, m);
        // Only month changes from these controls reach the listener; calling showCalendar directly
        // never does.
        if (listener != null) {
            listener.onCalendarDateChanged(year, month);
        }
    }

    public int getCalendarYear() {
        return year;
    }

    /** 1..12. */
    public int getCalendarMonth() {
        return month;
    }

    /** date is "yyyy-MM-dd". */
    public void addMark(String date, int id) {
        // A repeated date replaces its id; the current month is redrawn at once so the mark
        // appears without navigating.
        marks.put(date, id);
        showCalendar(year, month);
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        this.listener = listener;
    }
}
