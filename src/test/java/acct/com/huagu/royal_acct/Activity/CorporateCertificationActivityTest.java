/*
 * Covers company certification. form logs in and opens the screen from the main page's btn_phone.
 * pick answers the photo chooser with a local file and checks that the grid grew by one cell, and
 * file writes the given bytes to a new temporary file in the app cache. The success test compares
 * the bytes saved after submitting with the picked ones, and the failure test walks through the
 * refusals in the order the screen checks them.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.R;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class CorporateCertificationActivityTest extends AppTest {
    private static CorporateCertificationActivity form() {
        login();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btn_phone);
        return follow(main, CorporateCertificationActivity.class);
    }

    /** Taps the grid's "add" cell and answers the photo pick with this file. */
    private static void pick(CorporateCertificationActivity form, File photo) {
        GridView grid = (GridView) form.findViewById(R.id.gridview);
        int count = grid.getAdapter().getCount();
        // The add cell is the last in the grid, so its index is count - 1, and tapping it must
        // request ACTION_GET_CONTENT.
        grid.getAdapter().getView(count - 1, null, grid).findViewById(R.id.iamge).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(count + 1, grid.getAdapter().getCount());
    }

    private static File file(byte[] bytes) throws Exception {
        // Every call creates a new file, so repeated picks never share a path.
        File f = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(f.toPath(), bytes);
        return f;
    }

    @Test
    public void certifyTheCompanyWithALicencePhotoPickedInTheAddCell() throws Exception {
        final CorporateCertificationActivity form = form();
        type(form, R.id.company, "华谷科技有限公司");
        type(form, R.id.licence, "91110000123456789X");
        byte[] png = Files.readAllBytes(new File("stubs/server/web/public/avatar_u1.png").toPath());
        pick(form, file(png));
        // The uploaded photo is expected under this name. finally deletes it even when an
        // assertion fails, so a later run compares a fresh copy.
        File saved = new File("stubs/server/web/public/auth_1_0.png");
        try {
            click(form, R.id.submit);
            waitForToast("提交成功，请等待审核");
            assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
        } finally {
            saved.delete();
        }
    }

    @Test
    public void certificationRefusesMissingFieldsAndAPhotoThatIsNoImage() throws Exception {
        CorporateCertificationActivity form = form();
        click(form, R.id.submit);
        assertEquals("请填写公司名称和营业执照号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.company, "华谷科技有限公司");
        type(form, R.id.licence, "91110000123456789X");
        click(form, R.id.submit);
        assertEquals("请上传营业执照照片", ShadowToast.getTextOfLatestToast());
        // The text bytes pass the pick and the local field checks and are refused only after
        // submitting, which is why the toast is awaited instead of read at once.
        pick(form, file("not an image".getBytes("UTF-8")));
        click(form, R.id.submit);
        waitForToast("图片格式错误");
        assertFalse(form.isFinishing());
    }
}
