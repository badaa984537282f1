/*
 * Checks the accountant detail screen against the stub server: the profile fields, collecting and
 * uncollecting, the avatar popup, the call button with and without permission, and booking. It
 * also checks that booking and collecting send a logged-out user to login. An accountant cannot
 * book themselves. An unknown id toasts the server's error on this screen and on the calendar
 * screen.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.R;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.RatingBar;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TargetInfoActivityTest extends AppTest {

    /**
     * Puts the accountant id in the "id" extra, which booking also passes on.
     */
    static Intent withId(Class<?> type, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", id);
    }

    /**
     * Starts the detail screen and waits until the nickname is filled in, which happens only after
     * the server's answer arrives.
     */
    static TargetInfoActivity open(String id) {
        final TargetInfoActivity activity = start(TargetInfoActivity.class, withId(TargetInfoActivity.class, id));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(activity, R.id.nickname).isEmpty();
            }
        });
        return activity;
    }

    /**
     * Each call takes the intent off Robolectric's queue, so every click that starts a screen
     * needs its own call; null when nothing was started.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void detailShowsTheAccountantAndItsButtonsWork() {
        login();
        final TargetInfoActivity activity = open("11");
        assertEquals("王会计", text(activity, R.id.nickname));
        assertEquals("会计师", text(activity, R.id.rank));
        assertEquals("12年", text(activity, R.id.worktime));
        // Eight service names, each followed by two spaces, matching the eight types 0 to 7 that
        // booking passes on.
        assertEquals("工商注册  工商注销  工商变更  代理记账  审计报告  税务筹划  验资报告  财务顾问  ",
                text(activity, R.id.work_area));
        assertEquals(4.5f, ((RatingBar) activity.findViewById(R.id.ratingbar)).getRating(), 0.01f);
        assertTrue(text(activity, R.id.desc).contains("12年从业经验"));

        click(activity, R.id.btn_collect);
        waitForToast("收藏会计师成功");
        // The label follows the server's answer and flips on each click.
        assertEquals("已收藏", text(activity, R.id.text_collect));
        click(activity, R.id.btn_collect);
        waitForToast("已取消收藏");
        assertEquals("收藏", text(activity, R.id.text_collect));

        click(activity, R.id.avatar);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        click(activity, R.id.btn_phone);
        // Without CALL_PHONE granted, no call intent is started.
        assertNull(next(activity));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(activity, R.id.btn_phone);
        Intent call = next(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());

        click(activity, R.id.btn_bespoke);
        Intent book = next(activity);
        assertEquals(BespokeActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("11", book.getStringExtra("id"));
        assertEquals("0,1,2,3,4,5,6,7", book.getStringExtra("type"));
        assertEquals("王会计", book.getStringExtra("name"));
    }

    @Test
    public void bookAndCollectNeedLoginAndBookRefusesSelf() {
        TargetInfoActivity activity = open("11");
        click(activity, R.id.btn_bespoke);
        // Not logged in, so both buttons open login instead.
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        click(activity, R.id.btn_collect);
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());

        // This mobile logs in as accountant 11 itself, so booking is refused.
        login("13900000011", "123456");
        activity = open("11");
        click(activity, R.id.btn_bespoke);
        assertEquals("不能自己给自己下订单", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
    }

    @Test
    public void serverErrorsAreToastedAsErrorDesc() {
        login();
        // Id 99 matches no accountant, so the server answers 会计师不存在.
        TargetInfoActivity activity = start(TargetInfoActivity.class, withId(TargetInfoActivity.class, "99"));
        waitForToast("会计师不存在");
        click(activity, R.id.btn_bespoke);
        click(activity, R.id.btn_collect);
        click(activity, R.id.avatar);
        // With no profile loaded, none of the buttons starts a screen or a popup intent.
        assertNull(next(activity));
        // Clears the recorded toasts so that waitForToast finds the calendar's own toast, not this
        // screen's.
        ShadowToast.reset();
        start(Acc_CalendarActivity.class, withId(Acc_CalendarActivity.class, "99"));
        waitForToast("会计师不存在");
    }
}
