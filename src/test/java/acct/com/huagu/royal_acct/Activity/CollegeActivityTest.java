/*
 * Checks the college course list. tab switches to one of three category tabs and waits until that
 * tab's own rows are shown, and price reads a row's price label. play opens a row's detail and
 * taps play, and plays checks the resulting video intent. Free and bought courses start a video
 * viewer at the server URL, while a priced course leads to the purchase screen and then to the
 * payment order.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.Entity.College;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class CollegeActivityTest extends AppTest {

    /** Picks the tab and waits for its rows, the first being that title. */
    private static ListView tab(CollegeActivity college, int i, String label, String first) {
        RadioGroup tabs = (RadioGroup) college.findViewById(R.id.rg_items);
        // The tabs appear only once the categories load, so waiting for exactly three buttons
        // shows they arrived. Matching the first title guards against reading the previous tab's
        // rows still in the adapter.
        waitFor(() -> tabs.getChildCount() == 3);
        RadioButton tab = (RadioButton) tabs.getChildAt(i);
        assertEquals(label, tab.getText().toString());
        tab.performClick();
        ListView list = (ListView) college.findViewById(R.id.mlistview);
        waitFor(() -> list.getAdapter().getCount() > 0
                && ((College) list.getAdapter().getItem(0)).getTitle().equals(first));
        return list;
    }

    private static String price(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_price)).getText()
                .toString();
    }

    /** Opens the row's detail and taps play once the server said whether it may be watched. */
    private static CourseDescriptionActivity play(CollegeActivity college, ListView list, int i) {
        list.performItemClick(null, i, i);
        CourseDescriptionActivity detail = follow(college, CourseDescriptionActivity.class);
        // is_free is read by reflection and stays null until the detail screen has its answer, so
        // play is tapped only once that decision exists.
        waitFor(() -> ReflectionHelpers.getField(detail, "is_free") != null);
        click(detail, R.id.imageview_play);
        return detail;
    }

    private static void plays(CourseDescriptionActivity detail, String url) {
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The expected URL is the server base, a slash, then the course's relative video path.
        assertEquals(Constant.Server_URL + "/" + url, video.getDataString());
        assertEquals("video/mp4", video.getType());
    }

    @Test
    public void tabsListCoursesFreeAndBoughtOnesPlayOthersAreBought() {
        login();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.nav_menu0);
        CollegeActivity college = follow(main, CollegeActivity.class);
        ListView list = tab(college, 0, "会计实务", "会计入门第一课");
        assertEquals("免费", price(list, 0));
        assertEquals("¥:99.00", price(list, 1));
        plays(play(college, list, 0), "web/public/course1.mp4");

        // Row 1 costs 99.00 and is not bought, so play opens Course2BuyActivity instead of a
        // video. The pay order carries the price as "99.0" and an SN starting with KC.
        Course2BuyActivity buy = follow(play(college, list, 1), Course2BuyActivity.class);
        assertEquals("99.00元", text(buy, R.id.course_price));
        click(buy, R.id.pay_ding);
        waitFor(buy::isFinishing);
        Intent pay = follow(buy, Pay_OrderActivity.class).getIntent();
        assertEquals("99.0", pay.getStringExtra("money"));
        assertEquals("出纳实务精讲", pay.getStringExtra("desc"));
        assertTrue(pay.getStringExtra("sn").startsWith("KC"));

        list = tab(college, 1, "税务筹划", "小微企业税务筹划");
        assertEquals("¥:199.00", price(list, 0));
        list = tab(college, 2, "考证辅导", "初级会计职称冲刺");
        // The first exam course shows 已支付, so it plays just like the free one.
        assertEquals("已支付", price(list, 0));
        plays(play(college, list, 0), "web/public/course5.mp4");
    }
}
