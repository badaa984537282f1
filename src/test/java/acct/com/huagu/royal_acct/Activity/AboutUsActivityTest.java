/*
 * Opens the about page and both agreement pages from their screens, and checks each title and the
 * start of the HTML loaded into its WebView. A second test stops the server to check the failure
 * path.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.R;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AboutUsActivityTest extends AppTest {

    private static void shows(Activity screen, String title, String article) {
        assertEquals(title, text(screen, R.id.title));
        WebView web = (WebView) screen.findViewById(R.id.content);
        // The article arrives from the server after the screen starts, so the check waits for a
        // load before reading it.
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.startsWith(article));
    }

    @Test
    public void aboutAndBothAgreementsShowTheServersArticles() {
        login();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.nav_menu8);
        shows(follow(main, AboutUsActivity.class), "关于我们", "<h3>关于我们</h3><p>我们是");
        RegisterActivity register = start(RegisterActivity.class);
        click(register, R.id.jump_rules);
        shows(follow(register, AboutRulesActivity.class), "用户注册协议", "<h3>用户注册协议</h3><p>欢迎注册");
        Acct_RegisterActivity apply = start(Acct_RegisterActivity.class);
        click(apply, R.id.jump_rules);
        shows(follow(apply, AboutRulesActivity.class), "会计师申请协议", "<h3>会计师入驻协议</h3><p>申请入驻");
    }

    @Test
    public void withoutTheServerThePageClosesWithANotice() {
        // Stopped before the screen starts, so its request fails; the test then waits for the
        // screen to finish and checks the latest toast.
        server.stop();
        AboutUsActivity about = start(AboutUsActivity.class);
        waitFor(about::isFinishing);
        assertEquals("数据请求无用", ShadowToast.getTextOfLatestToast());
    }
}
