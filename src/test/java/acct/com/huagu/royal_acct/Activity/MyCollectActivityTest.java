/*
 * Checks the favourites list against the server. The test first favourites one accountant from its
 * info screen so the list holds two rows. A row click opens that accountant, a long press removes
 * one entry and the clear button removes all. Each removal is confirmed again on a freshly started
 * screen, which reloads from the server. A second test restarts the server so the stored token is
 * unknown, and expects the server's expired-session message as a toast.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class MyCollectActivityTest extends AppTest {

    /**
     * The list fills asynchronously, so this polls until exactly count rows are shown; a count of
     * 0 waits for the list to empty.
     */
    private static ListView rows(MyCollectActivity collect, int count) {
        ListView list = (ListView) collect.findViewById(R.id.listview_mycollect);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static String row(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void rowsOpenTheAccountantLongPressDeletesOneClearDeletesAll() {
        login();
        TargetInfoActivity info = start(TargetInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TargetInfoActivity.class).putExtra("id", "11"));
        waitFor(() -> text(info, R.id.nickname).equals("王会计"));
        // Adds id 11 to the favourites so the list has a second row, which the row click below
        // opens.
        click(info, R.id.btn_collect);
        waitFor(() -> text(info, R.id.text_collect).equals("已收藏"));

        MainActivity main = start(MainActivity.class);
        click(main, R.id.nav_menu5);
        MyCollectActivity collect = follow(main, MyCollectActivity.class);
        ListView list = rows(collect, 2);
        assertEquals("钱会计", row(list, 0, R.id.name));
        assertEquals("高级会计师", row(list, 0, R.id.type));
        assertEquals("王会计", row(list, 1, R.id.name));
        // The position passed is 1, the second row, which holds the accountant just added, so the
        // opened screen must receive "11" as its id extra.
        list.performItemClick(null, 1, 1);
        assertEquals("11", follow(collect, TargetInfoActivity.class).getIntent().getStringExtra("id"));

        // Calls the listener directly with a null view; position 0 removes the first row, leaving
        // the one added above.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("王会计", row(rows(collect, 1), 0, R.id.name));
        // Waits for the progress dialog to close, so the delete has reached the server before a
        // new screen reloads the list.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        collect = start(MyCollectActivity.class);
        assertEquals("王会计", row(rows(collect, 1), 0, R.id.name));

        // title_right clears the whole list; the new screen on the next lines checks that the
        // server list is empty too.
        click(collect, R.id.title_right);
        rows(collect, 0);
        rows(start(MyCollectActivity.class), 0);
    }

    @Test
    public void anExpiredSessionShowsTheServersReason() {
        login();
        // A new server on the same port keeps Constant.Server_URL valid but has no session for the
        // token saved by login.
        server.stop();
        server = StubServer.start(Uri.parse(Constant.Server_URL).getPort());
        start(MyCollectActivity.class);
        waitForToast("登录已失效，请重新登录");
    }
}
