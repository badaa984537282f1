/*
 * Drives the accountant application form from the main screen. One test fills it in, submits it,
 * and then finds a repeat application refused with a dialog. The other checks that a missing
 * service type and an unticked agreement each block submission with their own toast.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.R;

import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class Acct_RegisterActivityTest extends AppTest {
    private static Acct_RegisterActivity form() {
        login();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btn_rili);
        return follow(main, Acct_RegisterActivity.class);
    }

    /**
     * Ticks the CheckBox at typeIndex among type_box's children directly, without a click.
     */
    private static void check(Acct_RegisterActivity form, int typeIndex) {
        ((CheckBox) ((LinearLayout) form.findViewById(R.id.type_box)).getChildAt(typeIndex)).setChecked(true);
    }

    @Test
    public void applyAsAccountantThenTheEntryShowsTheNotice() {
        final Acct_RegisterActivity form = form();
        click(form, R.id.jump_rules);
        AboutRulesActivity rules = follow(form, AboutRulesActivity.class);
        // The agreement page receives xieyi 1 from this form and shows the matching title.
        assertEquals(1, rules.getIntent().getIntExtra("xieyi", 0));
        assertEquals("会计师申请协议", text(rules, R.id.title));

        type(form, R.id.real_name, "张三");
        type(form, R.id.work_time, "5");
        check(form, 0);
        check(form, 3);
        type(form, R.id.content, "擅长代理记账");
        click(form, R.id.is_agree);
        click(form, R.id.submit);
        // The submission is answered asynchronously, so the test waits for the toast before
        // checking that the form closed.
        waitForToast("申请已提交，请等待审核");
        assertTrue(form.isFinishing());

        // After applying, the same entry point shows a dialog instead of opening the form again.
        login();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btn_rili);
        assertNull(shadowOf(main).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = (TextView) dialog.getWindow().findViewById(R.id.tv_dialog_message);
        assertEquals("您的账号已申请会计师，不能重复申请", message.getText().toString());
    }

    @Test
    public void applyRefusesAnIncompleteForm() {
        Acct_RegisterActivity form = form();
        type(form, R.id.real_name, "张三");
        type(form, R.id.work_time, "5");
        type(form, R.id.content, "擅长代理记账");
        click(form, R.id.submit);
        // The type check runs before the agreement check, since the second toast only appears
        // after a type is ticked.
        assertEquals("请选择服务类型", ShadowToast.getTextOfLatestToast());
        check(form, 2);
        click(form, R.id.submit);
        assertEquals("请先同意会计师申请协议", ShadowToast.getTextOfLatestToast());
        // A refused submission leaves the form open.
        assertFalse(form.isFinishing());
    }
}
