/*
 * Checks that payments change server state only when paid. The status helper reads an order's
 * status from a fresh detail screen, and the paid helper pays with the paid flag set. One test
 * pays an order and checks that its status moves from awaiting payment to in service. The other
 * recharges the wallet and checks that the balance rises. It also buys a course and checks that
 * its description screen then treats it as bought.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.Entity.College;
import acct.com.huagu.royal_acct.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class Pay_OrderActivityTest extends AppTest {

    /**
     * Starts a fresh screen for each call, so it reflects the server's current status.
     */
    private static String status(String sn) {
        OrderDetailActivity d = start(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("sn", sn));
        waitFor(() -> sn.equals(text(d, R.id.order_sn)));
        return text(d, R.id.order_status);
    }

    /** Pays on the screen with the stand-in set to paid; what the screen showed as paid. */
    private static String paid(Pay_OrderActivity pay) {
        PayTask.setPaidForTest(true);
        try {
            click(pay, R.id.btn_pay);
            waitFor(pay::isFinishing);
        } finally {
            PayTask.setPaidForTest(false);
        }
        // The screen must set result code 1201 before finishing, and it finishes only after a paid
        // result.
        assertEquals(1201, shadowOf(pay).getResultCode());
        return text(pay, R.id.pay_desc) + " " + ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void unpaidChangesNothingPaidMarksTheOrder() {
        login();
        Pay_OrderActivity pay = start(Pay_OrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                Pay_OrderActivity.class).putExtra("money", "3000.0").putExtra("sn", "SN1002").putExtra("desc", "dj"));
        assertEquals("SN1002 ￥3000.0 订单", text(pay, R.id.pay_sn) + " " + text(pay, R.id.pay_money) + " "
                + text(pay, R.id.pay_desc));
        click(pay, R.id.btn_pay);
        // Without the paid flag the screen shows a not-completed status and the order keeps its
        // status.
        assertEquals("未完成支付", text(pay, R.id.pay_status));
        assertEquals("待付款", status("SN1002"));
        assertEquals("订单 支付成功", paid(pay));
        assertEquals("服务中", status("SN1002"));
    }

    @Test
    public void paidRechargeAddsMoneyAndPaidCourseIsBought() {
        login();
        MyWalletActivity wallet = start(MyWalletActivity.class);
        click(wallet, R.id.btn_recharge);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("50");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        assertEquals("充值 支付成功", paid(follow(wallet, Pay_OrderActivity.class)));
        MyWalletActivity after = start(MyWalletActivity.class);
        // 100.00 plus the paid 50 gives 150.00 after a fresh load.
        waitFor(() -> "150.00".equals(text(after, R.id.wallet_num)));

        // The course is built by hand with only the fields the buy screen reads; its id, 2, is
        // what the description screen is expected to recognise as bought.
        College course = new College();
        course.setId("2");
        course.setTitle("出纳实务精讲");
        course.setPrice("99.00");
        course.setImg("web/public/course2.png");
        course.setTeachers("");
        course.setIntroduce("");
        Course2BuyActivity buy = start(Course2BuyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                Course2BuyActivity.class).putExtra("data", course));
        click(buy, R.id.pay_ding);
        // The buy screen closes itself after opening the payment screen, which follow then picks
        // up.
        waitFor(buy::isFinishing);
        assertEquals("出纳实务精讲 支付成功", paid(follow(buy, Pay_OrderActivity.class)));
        start(CourseDescriptionActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), CourseDescriptionActivity.class).putExtra("data", course));
        waitFor(() -> "2".equals(course.getIs_free()));  // the screen's answer: free or bought
    }
}
