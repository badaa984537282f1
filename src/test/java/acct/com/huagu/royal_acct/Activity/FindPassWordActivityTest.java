/*
 * Exercises password reset. fill enters a mobile, requests a code, waits for the countdown label,
 * then types the code the server recorded for that mobile and the new password. Each test ends by
 * logging in, which shows whether the password really changed.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FindPassWordActivityTest extends AppTest {

    /** Asks for a code and types the one the server "sent", and the new password. */
    private void fill(FindPassWordActivity find, String mobile, String password) {
        type(find, R.id.phone, mobile);
        click(find, R.id.btn_code);
        // A button label ending in 秒 means the countdown has started, so the code exists before
        // lastCode is read.
        waitFor(() -> text(find, R.id.btn_code).endsWith("秒"));
        type(find, R.id.code, server.lastCode(mobile));
        type(find, R.id.password, password);
    }

    @Test
    public void aSentCodeResetsThePasswordAndTheNewOneLogsIn() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_forget);
        FindPassWordActivity find = follow(login, FindPassWordActivity.class);
        fill(find, "13800000001", "654321");
        click(find, R.id.submit);
        waitFor(find::isFinishing);
        assertEquals("重设密码成功", ShadowToast.getTextOfLatestToast());
        login("13800000001", "654321");
    }

    @Test
    public void emptyPasswordOrWrongCodeSendNothingAnUnknownMobileIsRefused() {
        FindPassWordActivity find = start(FindPassWordActivity.class);
        fill(find, "13800000001", "");
        click(find, R.id.submit);
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(find, R.id.password, "654321");
        // A wrong code is submitted with nothing to wait for; the final login with the old
        // password shows that it changed nothing.
        type(find, R.id.code, "0000");
        click(find, R.id.submit);
        FindPassWordActivity unknown = start(FindPassWordActivity.class);
        fill(unknown, "13800000077", "654321");
        click(unknown, R.id.submit);
        waitForToast("该手机号尚未注册");
        assertFalse(unknown.isFinishing());
        login("13800000001", "123456");
    }

    @Test
    public void aCodeSentToAnotherMobileIsRefusedByTheServer() {
        FindPassWordActivity find = start(FindPassWordActivity.class);
        fill(find, "13800000001", "654321");
        // The code was issued for 13800000001, but the phone is switched before submitting. The
        // server refuses the pair, and both accounts keep 123456.
        type(find, R.id.phone, "13800000002");
        click(find, R.id.submit);
        waitForToast("验证码不正确");
        assertFalse(find.isFinishing());
        login("13800000001", "123456");
        login("13800000002", "123456");
    }
}
