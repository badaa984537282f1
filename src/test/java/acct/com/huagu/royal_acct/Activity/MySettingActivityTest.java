/*
 * Covers the settings screen, which the settings helper reaches by logging in and tapping the main
 * menu. The first test binds an email and checks that the server recorded a mail. It then changes
 * the password and logs in with the new one, turns push notifications off and on, and reads the
 * version toast. The second test checks the refusals. A bad email and empty or mismatched
 * passwords are caught on screen with no wait, while a wrong old password needs the server's
 * answer.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;

import android.content.Context;
import android.widget.CheckBox;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MySettingActivityTest extends AppTest {
    private static MySettingActivity settings() {
        login();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.nav_menu6);
        return follow(main, MySettingActivity.class);
    }

    /**
     * Fills all three fields before submitting; empty strings are typed as given, so the screen's
     * own checks see them.
     */
    private static void changePassword(ChangePassActivity change, String old, String pwd, String again) {
        type(change, R.id.old_pass, old);
        type(change, R.id.new_pass, pwd);
        type(change, R.id.again_pass, again);
        click(change, R.id.submit);
    }

    @Test
    public void settingsBindEmailChangePasswordKeepDoNotDisturbAndTellTheVersion() {
        MySettingActivity settings = settings();
        click(settings, R.id.setting_email);
        final EmailBindingActivity email = follow(settings, EmailBindingActivity.class);
        type(email, R.id.edit_email, "new@example.com");
        click(email, R.id.send_code);
        waitForToast("邮件已发送成功，请前往邮箱点击激活");
        // The email screen closes itself after a successful send.
        assertTrue(email.isFinishing());
        assertNotNull(server.lastMail("new@example.com"));

        click(settings, R.id.setting_password);
        final ChangePassActivity change = follow(settings, ChangePassActivity.class);
        changePassword(change, "123456", "654321", "654321");
        waitForToast("密码修改成功");
        // Logging in with the new password proves the change reached the server.
        login("13800000001", "654321");

        Context app = MyApplication.getInstance();
        // Each pass opens a fresh notice screen, so the box must reflect the current push state:
        // unchecked on the first pass, checked on the second.
        for (boolean off : new boolean[]{true, false}) {
            click(settings, R.id.setting_notice);
            CheckBox box = (CheckBox) follow(settings, SettingNoticeActivity.class).findViewById(R.id.notice_off);
            assertEquals(!off, box.isChecked());
            box.performClick();
            assertEquals(off, JPushInterface.isPushStopped(app));
        }

        click(settings, R.id.setting_version);
        // No wait is used, so the version toast is shown without waiting on any background work.
        assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsRefuseABadEmailAndWrongPasswords() {
        MySettingActivity settings = settings();
        click(settings, R.id.setting_email);
        EmailBindingActivity email = follow(settings, EmailBindingActivity.class);
        // An address without @ is rejected and the screen stays open.
        type(email, R.id.edit_email, "new.example.com");
        click(email, R.id.send_code);
        waitForToast("邮箱格式错误");
        assertFalse(email.isFinishing());

        click(settings, R.id.setting_password);
        ChangePassActivity change = follow(settings, ChangePassActivity.class);
        changePassword(change, "123456", "", "");
        // Empty and mismatched passwords are checked without waiting, so they are refused before
        // any request is sent.
        assertEquals("请填写完整密码信息", ShadowToast.getTextOfLatestToast());
        changePassword(change, "123456", "654321", "654320");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        changePassword(change, "111111", "654321", "654321");
        // The wrong old password is refused by the server, so the test waits for the toast and the
        // screen stays open.
        waitForToast("原密码错误");
        assertFalse(change.isFinishing());
    }
}
