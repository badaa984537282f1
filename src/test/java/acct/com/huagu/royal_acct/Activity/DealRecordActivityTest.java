/*
 * Opens the deal record from the wallet. It checks that the list shows two completed orders as
 * type, accountant and time, and that tapping a row opens OrderDetailActivity with that order's
 * SN.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.R;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class DealRecordActivityTest extends AppTest {

    @Test
    public void completedOrdersListedAndOpenTheirDetail() {
        login();
        MyWalletActivity wallet = start(MyWalletActivity.class);
        click(wallet, R.id.deal_record);
        DealRecordActivity deals = follow(wallet, DealRecordActivity.class);
        ListView list = (ListView) deals.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows += ((TextView) row.findViewById(R.id.deal_type)).getText() + " "
                    + ((TextView) row.findViewById(R.id.deal_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.deal_time)).getText().toString()
                    .replaceAll("^20\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d$", "time") + ",";
        }
        assertEquals("税务筹划 赵会计 time,代理记账 王会计 time,", rows);
        // Row 0 is the tax-planning order, so its detail intent must carry SN1006.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(deals).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("SN1006", detail.getStringExtra("sn"));
    }
}
