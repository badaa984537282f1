/*
 * Drives the member centre and the points exchange end to end through AppTest's helpers. It logs
 * in, opens the centre from the main screen and checks the nickname, the 500 points and a 96-pixel
 * avatar. It then opens the exchange list and checks the per-row quantity buttons and a refusal
 * when quantity times cost exceeds the points. It also checks a successful order, a server refusal
 * of a repeat order, and that a recycled row takes the quantity of its new good.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.R;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MemberCenterActivityTest extends AppTest {

    /**
     * Casts without a check, so id must name a TextView inside row; an id not found there makes
     * findViewById return null and the call throw.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMemberAndExchangesOnlyWhatThePointsCover() {
        login();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.nav_menu2);
        MemberCenterActivity center = follow(main, MemberCenterActivity.class);
        assertEquals("张三", text(center, R.id.nickname));
        assertEquals("500", text(center, R.id.point_num));
        ImageView avatar = (ImageView) center.findViewById(R.id.avatar);
        // The avatar loads asynchronously, so this polls; the 96-pixel width ties the drawable to
        // the loaded bitmap rather than to whatever drawable the view held before.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 96);

        click(center, R.id.btn_point);
        PointActivity points = follow(center, PointActivity.class);
        ListView list = (ListView) points.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View book = list.getAdapter().getView(0, null, list);
        View calculator = list.getAdapter().getView(1, null, list);
        assertEquals("(积分兑换)定制笔记本", text(book, R.id.goods_name));
        assertEquals("300", text(calculator, R.id.point_cost));

        book.findViewById(R.id.btn0).performClick();
        assertEquals("1", text(book, R.id.number));
        // One btn1 press takes the quantity from 1 to 2, the same step the book row shows below; 2
        // × 300 = 600 is more than the 500 points, so the submit is refused locally.
        calculator.findViewById(R.id.btn1).performClick();
        calculator.findViewById(R.id.submit).performClick();
        assertEquals("积分不足以兑换该数量商品", ShadowToast.getTextOfLatestToast());
        // Four presses take the book from 1 to 5; the integral of 0 checked later shows that five
        // books cost exactly the 500 points.
        for (int i = 0; i < 4; i++) {
            book.findViewById(R.id.btn1).performClick();
        }
        assertEquals("5", text(book, R.id.number));
        book.findViewById(R.id.submit).performClick();
        waitForToast("订单提交成功");

        // The stored points are not refreshed by an exchange: the server refuses what it no longer covers.
        ShadowToast.reset();
        book.findViewById(R.id.submit).performClick();
        waitForToast("积分不足以兑换该数量商品");
        // Logging in again reloads the stored integral from the server, which is the only way the
        // test sees the spent points.
        login();
        assertEquals(0, points.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("integral", -1));
        // The row raised to 5, recycled for another good, shows that good's own quantity.
        assertEquals("1", text(list.getAdapter().getView(1, book, list), R.id.number));
    }
}
