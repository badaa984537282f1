/*
 * Walks the order list through its four status tabs, checking which orders each one shows. It then
 * opens an order's detail and payment screens from a row and its pay button. A second test opens
 * the list with mode 2, rates the first row twice through the comment popup, and expects the
 * server to refuse the second rating. The expected rows are joined into one string per tab, so a
 * missing, extra or reordered order fails the check.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.R;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyOrderActivityTest extends AppTest {
    /**
     * TABS and ROWS share indices: ROWS[i] is what tab TABS[i] must list, as order number, status
     * and a space for each row.
     */
    private static final int[] TABS = {R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4};
    private static final String[] ROWS = {"SN1001 待接单 ", "SN1002 待付款 SN1003 待付款 ",
            "SN1004 服务中 SN1005 服务中 ", "SN1006 未评价 SN1007 已评价 "};

    @Test
    public void tabsListOrdersByStatusPayAndDetail() {
        login();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.nav_menu3);
        MyOrderActivity orders = follow(main, MyOrderActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.order_listview);
        // Tab 0 is loaded on start; the order 0, 2, 3, 1 ends on tab 1, so the row checks below
        // run on the first awaiting-payment order, SN1002.
        for (int tab : new int[]{0, 2, 3, 1}) {
            // The adapter is captured before the click, and the wait below polls until a different
            // one is installed. Tab 0 compares with null because no adapter exists yet.
            ListAdapter old = tab == 0 ? null : list.getAdapter();
            if (tab > 0) {
                click(orders, TABS[tab]);
            }
            waitFor(() -> list.getAdapter() != old);
            String rows = "";
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                // substring(4) drops the first four characters of the shown text, leaving the
                // order number that ROWS lists.
                rows += ((TextView) row.findViewById(R.id.order_sn)).getText().toString().substring(4) + " "
                        + ((TextView) row.findViewById(R.id.order_stuts)).getText() + " ";
            }
            assertEquals(ROWS[tab], rows);
        }
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("SN1002", detail.getStringExtra("sn"));
        // Only an awaiting-payment row shows btn2; pressing it must start the payment screen with
        // the order number, amount and desc dj.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn2).getVisibility());
        row.findViewById(R.id.btn2).performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(Pay_OrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("SN1002 3000.0 dj", pay.getStringExtra("sn") + " " + pay.getStringExtra("money") + " "
                + pay.getStringExtra("desc"));
    }

    @Test
    public void tabTwoRateButtonSendsTheScore() {
        login();
        MyOrderActivity orders = start(MyOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("mode", 2));
        ListView list = (ListView) orders.findViewById(R.id.order_listview);
        waitFor(() -> list.getAdapter() != null);
        // Rates the same row twice; the popup closes after each send, before the server answers,
        // so the refusal of the second rating only shows as a toast.
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(0, null, list);
            // Walks from btn3 up to the row, since a hidden parent would hide a button whose own
            // visibility is VISIBLE.
            for (View shown = row.findViewById(R.id.btn3); shown != row; shown = (View) shown.getParent()) {
                assertEquals(View.VISIBLE, shown.getVisibility());
            }
            row.findViewById(R.id.btn3).performClick();
            PopupWindow pop = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertEquals("评价订单", ((TextView) pop.getContentView().findViewById(R.id.comment_title)).getText());
            ((EditText) pop.getContentView().findViewById(R.id.comment_edit)).setText("服务很好");
            pop.getContentView().findViewById(R.id.pl_send).performClick();
            assertFalse(pop.isShowing());
        }
        // The second score is refused: the first one reached the server.
        waitForToast("该订单已评价");
    }
}
