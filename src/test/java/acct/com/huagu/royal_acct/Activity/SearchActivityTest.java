/*
 * Checks the accountant search opened from the list screen. A blank name is refused without
 * leaving the screen, and a matching name opens the results. A name that matches no accountant
 * gives an empty list and a toast with the server's refusal.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.R;

import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends AppTest {

    /**
     * Searches for the name and follows to the result screen, returning its list; follow fails if
     * the search started no screen.
     */
    private static ListView results(SearchActivity search, String name) {
        type(search, R.id.search_edit, name);
        click(search, R.id.btn_search);
        return (ListView) follow(search, ResultActivity.class).findViewById(R.id.listview);
    }

    @Test
    public void searchListsMatchesOrShowsDesc() {
        AcctListActivity list = start(AcctListActivity.class);
        click(list, R.id.title_right);
        SearchActivity search = follow(list, SearchActivity.class);

        // Spaces only count as blank.
        type(search, R.id.search_edit, "  ");
        click(search, R.id.btn_search);
        assertEquals("请输入会计师名称", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        assertEquals(Arrays.asList("王会计 会计师"), AcctListActivityTest.rows(results(search, "王"), null));
        // 李四 is a customer, not an accountant.
        assertEquals(Collections.emptyList(), AcctListActivityTest.rows(results(search, "李"), null));
        // The text is the server's refusal, built around the searched name.
        assertEquals("没有找到与“李”相关的会计师", ShadowToast.getTextOfLatestToast());
    }
}
