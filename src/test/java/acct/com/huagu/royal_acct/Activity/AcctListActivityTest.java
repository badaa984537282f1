/*
 * Checks that each rank tab fills the accountant list with the expected names and ranks, and that
 * tapping a row starts the detail screen with that accountant's id. It also checks that a
 * logged-in accountant does not see their own entry.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.R;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

public class AcctListActivityTest extends AppTest {

    /** The rows bound after the adapter before was replaced: "nickname rank" each. */
    static List<String> rows(final ListView list, final ListAdapter before) {
        // Lists are filled asynchronously, so it waits until an adapter is set that is not the one
        // passed in; null accepts any adapter.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter() != before;
            }
        });
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row fresh with no view to recycle, so the texts come from the adapter's
            // current data.
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.type)).getText());
        }
        return out;
    }

    @Test
    public void tabsListAccountantsByRankAndRowOpensDetail() {
        AcctListActivity activity = start(AcctListActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.order_listview);
        assertEquals(Arrays.asList("钱会计 高级会计师", "孙会计 高级会计师"), rows(list, null));
        int[] tabs = {R.id.tab_2, R.id.tab_3, R.id.tab_4};
        String[][] expected = {{"王会计 会计师", "赵会计 会计师"}, {"周会计 注册会计师", "吴会计 注册会计师"},
                {"郑会计 税务师", "冯会计 税务师"}};
        for (int i = 0; i < tabs.length; i++) {
            // Captured before the tap so that rows waits for the new tab's adapter rather than
            // reading the old list.
            ListAdapter before = list.getAdapter();
            click(activity, tabs[i]);
            assertEquals(Arrays.asList(expected[i]), rows(list, before));
        }
        // Taps the second row of the last tab; the started intent must carry id "18" as a string
        // extra.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TargetInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("18", next.getStringExtra("id"));
    }

    @Test
    public void ownEntryIsLeftOut() {
        login("13900000013", "123456");
        // Same default tab as the first test, which shows two senior accountants; with this login
        // only one remains.
        AcctListActivity activity = start(AcctListActivity.class);
        assertEquals(Arrays.asList("孙会计 高级会计师"),
                rows((ListView) activity.findViewById(R.id.order_listview), null));
    }
}
