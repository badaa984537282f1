/*
 * Tests the order detail screen, which the detail helper starts and waits on until the requested
 * order number shows. The first test pays an order awaiting payment. It then confirms delivery of
 * an order in service, which changes the same button to a rating button. It also checks the chat
 * partner and a rating that hides the button. Other tests check which detail rows show for each
 * order type, the progress steps of CustomAdapter, and how screens show the server's error desc.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import acct.com.huagu.royal_acct.Adapter.CustomAdapter;
import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.TimeUtil;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailActivityTest extends AppTest {
    /**
     * The indices of this array are the numbers in the expected strings of rowsShownByType; for
     * example 10,11 means price_id_lin and pay_ding_lin are visible.
     */
    private static final int[] LINS = {R.id.change_type_lin, R.id.pay_type_lin, R.id.c_zizhi_lin, R.id.is_free_lin,
            R.id.c_type_lin, R.id.business_num_lin, R.id.income_lin, R.id.services_time_lin, R.id.yanzi_lin,
            R.id.assignment_lin, R.id.price_id_lin, R.id.pay_ding_lin};

    private static OrderDetailActivity detail(String sn) {
        OrderDetailActivity d = start(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("sn", sn));
        waitFor(() -> sn.equals(text(d, R.id.order_sn)));
        return d;
    }

    /**
     * Consumes the next queued intent, so each call checks a different started screen.
     */
    private static Intent started(Activity a, Class<?> type) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void payAcceptReviewAndChat() {
        login();
        OrderDetailActivity d = detail("SN1002");
        assertEquals("待付款", text(d, R.id.order_status));
        click(d, R.id.btn_pay);
        Intent pay = started(d, Pay_OrderActivity.class);
        assertEquals("SN1002 3000.0 dj", pay.getStringExtra("sn") + " " + pay.getStringExtra("money") + " "
                + pay.getStringExtra("desc"));

        OrderDetailActivity e = detail("SN1005");
        View btn = e.findViewById(R.id.btn_pay);
        assertEquals("服务中 确认验收 " + View.VISIBLE, text(e, R.id.order_status) + " " + text(e, R.id.btn_pay)
                + " " + btn.getVisibility());
        // btn_pay serves three roles: pay, confirm delivery and rate, and its text follows the
        // order status.
        click(e, R.id.btn_pay);
        waitFor(() -> "已完成".equals(text(e, R.id.order_status)));
        // Only the first ten characters of TimeUtil.timeString are compared, so the end date must
        // fall on the current day.
        assertTrue(text(e, R.id.enddate_time).startsWith(TimeUtil.timeString(System.currentTimeMillis()).substring(0, 10)));
        assertEquals("立即评价 " + View.VISIBLE, text(e, R.id.btn_pay) + " " + btn.getVisibility());
        click(e, R.id.title_right);
        assertEquals("赵会计", started(e, ChatActivity.class).getStringExtra("identify"));
        click(e, R.id.btn_pay);
        PopupWindow pop = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Sending an empty comment shows a toast and leaves the popup open.
        pop.getContentView().findViewById(R.id.pl_send).performClick();
        assertTrue(ShadowToast.showedToast("请写评论") && pop.isShowing());
        ((EditText) pop.getContentView().findViewById(R.id.comment_edit)).setText("服务很好");
        pop.getContentView().findViewById(R.id.pl_send).performClick();
        waitFor(() -> btn.getVisibility() == View.GONE);
        // A fresh screen still hides the button, so the rating was saved on the server.
        OrderDetailActivity again = detail("SN1005");
        assertEquals("已完成 " + View.GONE, text(again, R.id.order_status) + " "
                + again.findViewById(R.id.btn_pay).getVisibility());
    }

    @Test
    public void rowsShownByType() {
        login();
        HashMap<String, String> map = new HashMap<>();
        // Splitting on commas and equals signs means no value may contain either character.
        for (String kv : ("action=Order.create_order,sid=14,work_type=2,gongs_type=0,u_name=张三,u_mobile=13800000001,"
                + "company=示例,u_address=77,price=500").split(",")) {
            map.put(kv.split("=")[0], kv.split("=")[1]);
        }
        map.put("token", RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("token", ""));
        // A one-item array lets the callback set a value the lambda below can read. onFailure sets
        // nothing, so a failed create leaves sn[0] null and the wait never succeeds.
        String[] sn = new String[1];
        new XUtilsRequest(RuntimeEnvironment.getApplication()).PostRequest(Constant.Server, map,
                new XUtilsRequest.RequestResult() {
                    public void onSuccess(String request, JSONObject result) {
                        sn[0] = result.optJSONObject("data").optString("sn");
                    }

                    public void onFailure(String request, String ex) {
                    }
                });
        waitFor(() -> sn[0] != null);
        // Each case pairs an order number with the LINS indices that must be visible, in ascending
        // order. The order created above comes first.
        String[][] cases = {{sn[0], "1,2,3,4"}, {"SN1004", "0,1,2,3,4"}, {"SN1002", "1,2,3,4,5,6,7,9"},
                {"SN1003", "10,11"}, {"SN1008", "10,11"}, {"SN1001", "11"}, {"SN1009", "1,2,3,4,5,6,9"}};
        for (String[] c : cases) {
            OrderDetailActivity d = detail(c[0]);
            String shown = "";
            for (int i = 0; i < LINS.length; i++) {
                if (d.findViewById(LINS[i]).getVisibility() == View.VISIBLE) {
                    shown += (shown.isEmpty() ? "" : ",") + i;
                }
            }
            // The order number is the failure message, so a mismatch names the case.
            assertEquals(c[0], c[1], shown);
        }
    }

    @Test
    public void progressStepsByServicesTimeScheduleAndType() {
        // Each case gives two of CustomAdapter's arguments plus the expected rows: a step name
        // followed by its icon digit. With 6 in the second argument, six monthly rows are shown.
        Object[][] cases = {{2, "0", 2, "提交资料3 资料审核2 工商受理1"},
                {3, "6", 3, "第1个月3 第2个月3 第3个月2 第4个月1 第5个月1 第6个月1"}, {5, null, 0, "需求沟通1 方案制定1 执行服务1"}};
        for (Object[] c : cases) {
            CustomAdapter adapter = new CustomAdapter(RuntimeEnvironment.getApplication(), (Integer) c[0], 0, 0,
                    (String) c[1], (Integer) c[2]);
            String rows = "";
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, null);
                // The icon is identified by the resource it was made from; custom1 to custom3
                // become 1 to 3, and anything else becomes 0.
                int icon = shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
                // Only the last row hides its msg view.
                assertEquals(i == adapter.getCount() - 1, row.findViewById(R.id.msg).getVisibility() == View.GONE);
                rows += (i == 0 ? "" : " ") + ((TextView) row.findViewById(R.id.track)).getText()
                        + (icon == R.mipmap.custom1 ? 1 : icon == R.mipmap.custom2 ? 2 : icon == R.mipmap.custom3 ? 3
                        : 0);
            }
            assertEquals(c[3], rows);
        }
    }

    @Test
    public void serverErrorsShowErrorDesc() {
        // No login has run yet, so each screen must show the server's error desc as a toast.
        start(MyOrderActivity.class);
        waitForToast("登录已失效，请重新登录");
        start(DealRecordActivity.class);
        waitForToast("缺少参数：sid");
        start(RechargeRecordActivity.class);
        waitForToast("请先登录");
        start(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("sn", "SN9999"));
        waitForToast("订单不存在");
        // A recharge of 0 is refused by the server, while an empty amount was refused on screen.
        login();
        MyWalletActivity wallet = start(MyWalletActivity.class);
        click(wallet, R.id.btn_recharge);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("0");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("充值金额必须大于0");
        Pay_OrderActivity pay = start(Pay_OrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                Pay_OrderActivity.class).putExtra("sn", "SN1001").putExtra("money", "500").putExtra("desc", "dj"));
        PayTask.setPaidForTest(true);
        try {
            click(pay, R.id.btn_pay);
            waitForToast("订单不是待付款状态");
        } finally {
            PayTask.setPaidForTest(false);
        }
        assertFalse(pay.isFinishing());
    }
}
