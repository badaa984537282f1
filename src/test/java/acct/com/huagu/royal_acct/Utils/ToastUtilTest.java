/*
 * Checks that ToastUtil.showerror toasts the listed codes' own texts and falls back to a generic
 * failure text ending in the number for any other code.
 */
package acct.com.huagu.royal_acct.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {
    @Test
    public void listedCodesToastTheirTextOthersTheCode() {
        ToastUtil.showerror(RuntimeEnvironment.getApplication(), 1002);
        assertEquals("用户key不正确或过期", ShadowToast.getTextOfLatestToast());
        ToastUtil.showerror(RuntimeEnvironment.getApplication(), 4001);
        assertEquals("短串请求失败", ShadowToast.getTextOfLatestToast());
        // 1234 has no text of its own, so the number appears in the fallback text.
        ToastUtil.showerror(RuntimeEnvironment.getApplication(), 1234);
        assertEquals("查询失败：1234", ShadowToast.getTextOfLatestToast());
    }
}
