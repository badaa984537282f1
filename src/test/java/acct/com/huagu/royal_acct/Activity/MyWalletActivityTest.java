/*
 * Checks the wallet screen: the balance is refreshed from the server over a stale saved value, and
 * a recharge opens the payment screen. An empty amount is refused and starts nothing, while 50
 * opens payment with the amount formatted to two decimals. The two record buttons must open their
 * lists. The recharge helper types into the dialog's EditText and presses OK.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyWalletActivityTest extends AppTest {

    private static void recharge(MyWalletActivity wallet, String amount) {
        click(wallet, R.id.btn_recharge);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(amount);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void balanceRefreshedRechargeAndRecordEntries() {
        login();
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
        // A stale 1.00 in the user preferences proves the screen loads the balance from the server
        // and saves the 100.00 back over it.
        user.edit().putString("money", "1.00").commit();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.nav_menu4);
        MyWalletActivity wallet = follow(main, MyWalletActivity.class);
        waitFor(() -> "100.00".equals(text(wallet, R.id.wallet_num)));
        assertEquals("100.00", user.getString("money", ""));

        recharge(wallet, "");
        waitForToast("充值数值不能为空");
        // An empty amount starts no activity, so no payment screen is queued.
        assertNull(shadowOf(wallet).getNextStartedActivity());
        recharge(wallet, "50");
        waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        Intent pay = shadowOf(wallet).getNextStartedActivity();
        assertEquals(Pay_OrderActivity.class.getName(), pay.getComponent().getClassName());
        // 50 becomes 50.00, the desc is cz and the order number starts with CZ.
        assertEquals("cz 50.00 CZ", pay.getStringExtra("desc") + " " + pay.getStringExtra("money") + " "
                + pay.getStringExtra("sn").substring(0, 2));

        click(wallet, R.id.deal_record);
        assertEquals(DealRecordActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        click(wallet, R.id.recharge_record);
        assertEquals(RechargeRecordActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }
}
