/*
 * Tests login and logout through the app's "user" SharedPreferences, MyApplication's QQisLogin
 * flag, its tencent session and the JPush state. user opens that preferences file on every call,
 * so each assertion sees its current contents.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {
    private static SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    @Test
    public void loginFromAGatedEntryThenLogoutFromSettings() {
        MyApplication app = MyApplication.getInstance();
        MainActivity main = start(MainActivity.class);
        // While logged out, the settings entry opens LoginActivity. A successful login writes the
        // profile fields asserted below and leaves push running.
        click(main, R.id.nav_menu6);
        final LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.mobile, "13800000001");
        type(login, R.id.password, "123456");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals("1", user().getString("user_id", ""));
        assertFalse(user().getString("token", "").isEmpty());
        assertEquals("张三", user().getString("nickname", ""));
        assertEquals("13800000001", user().getString("mobile", ""));
        assertEquals("100.00", user().getString("money", ""));
        assertEquals(500, user().getInt("integral", 0));
        assertTrue(app.QQisLogin && app.tencent.isSessionValid() && !JPushInterface.isPushStopped(app));

        click(main, R.id.nav_menu6);
        MySettingActivity setting = follow(main, MySettingActivity.class);
        click(setting, R.id.setting_notice);
        // Push is switched off in notification settings before logging out. This lets the last
        // check show that the setting survives logout: logging in again sets QQisLogin but leaves
        // push stopped.
        follow(setting, SettingNoticeActivity.class).findViewById(R.id.notice_off).performClick();
        click(setting, R.id.log_off);
        assertTrue(setting.isFinishing());
        assertTrue(user().getAll().isEmpty());
        assertFalse(app.QQisLogin || app.tencent.isSessionValid());
        assertTrue(JPushInterface.isPushStopped(app));
        login();
        assertTrue(app.QQisLogin && JPushInterface.isPushStopped(app));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        final LoginActivity login = start(LoginActivity.class);
        // The checks run in order: mobile, then password, then the server's answer. The two local
        // toasts are read at once, while the server's is awaited.
        click(login, R.id.btn_login);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.mobile, "13800000001");
        click(login, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.password, "000000");
        click(login, R.id.btn_login);
        waitForToast("密码错误");
        assertFalse(login.isFinishing() || MyApplication.getInstance().QQisLogin);
        assertTrue(user().getAll().isEmpty());
    }
}
