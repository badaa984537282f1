/*
 * Checks that every main-screen entry routes by login state. Logged out, each entry opens
 * LoginActivity; logged in, each opens its own screen; and the apply entry btn_rili depends on the
 * account type. loggedIn fakes a session by writing the "user" preferences and setting QQisLogin
 * directly, without logging in through the server.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {
    /**
     * ENTRIES and SCREENS are parallel, and ENTRIES[i] must open SCREENS[i], so both arrays change
     * together. nav_menu1 and nv_image both lead to MyInfoActivity.
     */
    private static final int[] ENTRIES = {R.id.nav_menu0, R.id.nav_menu1, R.id.nav_menu2, R.id.nav_menu3,
            R.id.nav_menu4, R.id.nav_menu5, R.id.nav_menu6, R.id.nav_menu7, R.id.nav_menu8, R.id.nv_image,
            R.id.btn_phone};
    private static final Class<?>[] SCREENS = {CollegeActivity.class, MyInfoActivity.class,
            MemberCenterActivity.class, MyOrderActivity.class, MyWalletActivity.class, MyCollectActivity.class,
            MySettingActivity.class, MyMessageActivity.class, AboutUsActivity.class, MyInfoActivity.class,
            CorporateCertificationActivity.class};

    private static String opened(Activity activity, int id) {
        click(activity, id);
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own launch.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void loggedIn(int type) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("user_id", "1").putString("nickname", "张三").putInt("type", type).commit();
        MyApplication.getInstance().QQisLogin = true;
    }

    @Test
    public void loggedOutEveryEntryOpensLogin() {
        MainActivity activity = start(MainActivity.class);
        assertEquals("未登录", text(activity, R.id.nv_name));
        for (int id : ENTRIES) {
            assertEquals(LoginActivity.class.getName(), opened(activity, id));
        }
        assertEquals(LoginActivity.class.getName(), opened(activity, R.id.btn_rili));
    }

    @Test
    public void loggedInEachEntryOpensItsScreen() {
        loggedIn(0);
        MainActivity activity = start(MainActivity.class);
        assertEquals("张三", text(activity, R.id.nv_name));
        for (int i = 0; i < ENTRIES.length; i++) {
            assertEquals(SCREENS[i].getName(), opened(activity, ENTRIES[i]));
        }
        // An account of type 0 may apply, so btn_rili opens the registration screen.
        assertEquals(Acct_RegisterActivity.class.getName(), opened(activity, R.id.btn_rili));
    }

    @Test
    public void applyEntryShowsTheNoticeForAccountantsAndApplicants() {
        String[] notices = {"您的账号已申请会计师，不能重复申请", "你已经是我们平台的会计师，无需重复申请"};
        // Types 1 and 2 get a notice dialog instead of a new screen, and notices[type - 1] picks
        // its text. exit closes the dialog before the next pass starts another activity.
        for (int type = 1; type <= 2; type++) {
            loggedIn(type);
            MainActivity activity = start(MainActivity.class);
            click(activity, R.id.btn_rili);
            assertNull(shadowOf(activity).getNextStartedActivity());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            TextView message = (TextView) dialog.getWindow().findViewById(R.id.tv_dialog_message);
            assertEquals(notices[type - 1], message.getText().toString());
            dialog.getWindow().findViewById(R.id.exit).performClick();
        }
    }
}
