/*
 * Checks that the wallet's recharge record screen lists the logged-in user's paid recharges, with
 * each row's time masked so the expected text does not depend on when the test runs.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.R;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class RechargeRecordActivityTest extends AppTest {

    @Test
    public void paidRechargesListed() {
        login();
        MyWalletActivity wallet = start(MyWalletActivity.class);
        click(wallet, R.id.recharge_record);
        RechargeRecordActivity records = follow(wallet, RechargeRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A time made of year, month, day, hour and minute, with a year starting 20, becomes
            // "time". Any other time format is kept as it is, which fails the assertion.
            rows += ((TextView) row.findViewById(R.id.time)).getText().toString()
                    .replaceAll("^20\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d$", "time") + " "
                    + ((TextView) row.findViewById(R.id.amount)).getText() + ",";
        }
        assertEquals("time ＋50.00元,time ＋50.00元,", rows);
    }
}
