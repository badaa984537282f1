/*
 * Drives the registration screen against the stub server. It requests an SMS code, reads back the
 * code the server recorded for that mobile, and submits the form. The tests cover a successful
 * sign-up followed by login, each refusal the screen or server gives, and a code reused from an
 * earlier screen. A refusal the screen shows without a request is read at once; one the server
 * sends is waited for.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.R;

import android.content.Context;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTest {

    /** Asks for a code and fills the form with the one the server "sent". */
    private String fill(RegisterActivity register, String mobile, String password, String again) {
        type(register, R.id.phone, mobile);
        click(register, R.id.btn_code);
        // Waits for the countdown label ending in 秒 before reading lastCode, which stays null
        // until the server has stored a code for this mobile.
        waitFor(() -> text(register, R.id.btn_code).endsWith("秒"));
        type(register, R.id.code, server.lastCode(mobile));
        type(register, R.id.password, password);
        type(register, R.id.password2, again);
        // Returns the code so a test can type it back after trying wrong ones.
        return server.lastCode(mobile);
    }

    /**
     * Reads the toast straight after the click, so it only suits refusals shown without waiting
     * for the server; the taken-mobile case uses waitForToast instead.
     */
    private static String submit(RegisterActivity register) {
        click(register, R.id.submit);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aSentCodeRegistersANewUserWhoThenLogsIn() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_register);
        RegisterActivity register = follow(login, RegisterActivity.class);
        fill(register, "13800000009", "abc123", "abc123");
        ((CheckBox) register.findViewById(R.id.is_agree)).setChecked(true);
        click(register, R.id.submit);
        // The screen finishes only once registration is accepted, so waiting on isFinishing covers
        // the background request.
        waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        login("13800000009", "abc123");
        // The stub server names a new user 用户 plus the mobile from its eighth digit on:
        // substring(7) of 13800000009 gives 0009.
        assertEquals("用户0009", register.getSharedPreferences("user", Context.MODE_PRIVATE).getString("nickname", ""));
    }

    @Test
    public void badMobileUntickedAgreementEmptyOrWrongCodeDifferentPasswordsAndATakenMobileAreRefused() {
        RegisterActivity register = start(RegisterActivity.class);
        // Only ten digits, so the screen refuses it before any code is requested.
        type(register, R.id.phone, "1380000000");
        click(register, R.id.btn_code);
        assertEquals("手机号码错误,请重新输入", ShadowToast.getTextOfLatestToast());
        // 13800000001 is the seeded customer, so the final submit reaches the server's
        // taken-mobile check.
        String code = fill(register, "13800000001", "abc123", "abc123");
        assertEquals("请认真阅读条款并同意", submit(register));
        ((CheckBox) register.findViewById(R.id.is_agree)).setChecked(true);
        type(register, R.id.code, "");
        assertEquals(register.getString(R.string.prompt_code), submit(register));
        type(register, R.id.code, "0000");
        assertEquals("验证码不正确", submit(register));
        type(register, R.id.code, code);
        type(register, R.id.password2, "abc124");
        assertEquals("两次密码设置不一致", submit(register));
        type(register, R.id.password2, "abc123");
        click(register, R.id.submit);
        waitForToast("该手机号已注册");
        // A refused registration leaves the screen open.
        assertFalse(register.isFinishing());
    }

    @Test
    public void aCachedCodeRegistersFromAReopenedScreenButOnlyTheMobileItWasSentTo() {
        // Gets a code for ...09 on one screen and abandons that screen; the server keeps codes per
        // mobile, not per screen.
        fill(start(RegisterActivity.class), "13800000009", "abc123", "abc123");
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.phone, "13800000008");
        type(register, R.id.code, server.lastCode("13800000009"));
        type(register, R.id.password, "abc123");
        type(register, R.id.password2, "abc123");
        ((CheckBox) register.findViewById(R.id.is_agree)).setChecked(true);
        click(register, R.id.submit);
        // The server checks the code against the mobile it was stored for, so ...08 is refused.
        waitForToast("验证码不正确");
        type(register, R.id.phone, "13800000009");
        click(register, R.id.submit);
        // The same code with the mobile it was sent to is accepted.
        waitFor(register::isFinishing);
        login("13800000009", "abc123");
    }
}
