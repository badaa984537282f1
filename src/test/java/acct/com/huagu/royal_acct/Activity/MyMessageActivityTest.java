/*
 * Sends one message to each of two accountants from their order detail screens, then checks the
 * messages list. The list must show each conversation with its last message, and opening one must
 * start a C2C chat that shows the sent text as the user's own. A second account then sees no
 * conversations at all. The peer name and the order number appended to a time stamp link each
 * message to its order.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.R;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.tencent.TIMConversationType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MyMessageActivityTest extends AppTest {
    /**
     * A negative pos counts back from the end, so -1 reads the last row: with 5 rows it reads row
     * 4.
     */
    private static String cell(Activity activity, int pos, int id) {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        int row = pos < 0 ? list.getAdapter().getCount() + pos : pos;
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void chatWithEachPeerFromOrderDetailThenFindTheConversationsInMessages() {
        login();
        String[][] orders = {{"SN1004", "王会计"}, {"SN1005", "赵会计"}};
        // The nanosecond stamp makes each message text unique, so a conversation left over from an
        // earlier run cannot satisfy the last-message checks.
        String stamp = " " + System.nanoTime();
        for (String[] order : orders) {
            final OrderDetailActivity detail = start(OrderDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("sn", order[0]));
            // The chat button shows only after the order has loaded, so the test waits for it
            // before clicking.
            waitFor(() -> detail.findViewById(R.id.title_right).getVisibility() == View.VISIBLE);
            click(detail, R.id.title_right);
            ChatActivity chat = follow(detail, ChatActivity.class);
            assertEquals(order[1], text(chat, R.id.title));
            // An empty input is refused with a toast before anything is sent.
            click(chat, R.id.send);
            assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
            type(chat, R.id.input, order[0] + stamp);
            click(chat, R.id.send);
            assertEquals(order[0] + stamp, cell(chat, -1, R.id.content));
        }

        MainActivity main = start(MainActivity.class);
        click(main, R.id.nav_menu7);
        MyMessageActivity messages = follow(main, MyMessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.listview);
        // Maps each peer's name to its row, since the test does not rely on the order of
        // conversations.
        Map<String, Integer> rows = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.put(cell(messages, i, R.id.peer), i);
        }
        for (String[] order : orders) {
            assertEquals(order[0] + stamp, cell(messages, rows.get(order[1]), R.id.last_msg));
        }
        int row = rows.get(orders[0][1]);
        list.performItemClick(null, row, row);
        // peek leaves the intent queued, so follow on the next line can still take it and start
        // the chat.
        assertEquals(TIMConversationType.C2C, shadowOf(messages).peekNextStartedActivity().getSerializableExtra("type"));
        ChatActivity chat = follow(messages, ChatActivity.class);
        assertEquals(orders[0][1], text(chat, R.id.title));
        assertEquals(orders[0][0] + stamp, cell(chat, -1, R.id.content));
        assertEquals("我", cell(chat, -1, R.id.sender));

        // After logging in as the second account, the list is empty, so conversations belong to
        // the logged-in user.
        login("13800000002", "123456");
        click(main, R.id.nav_menu7);
        assertEquals(0, ((ListView) follow(main, MyMessageActivity.class).findViewById(R.id.listview)).getAdapter().getCount());
    }
}
