/*
 * Logs in as the second test account, opens its info screen from the main menu and checks the
 * nickname, mobile and avatar shown there. The avatar check requires the shown bitmap to be one
 * that ImageLoader's memory cache holds for that user's avatar URL, so a placeholder or another
 * user's image fails it.
 */
package acct.com.huagu.royal_acct.Activity;

import static org.junit.Assert.assertEquals;

import acct.com.huagu.royal_acct.AppTest;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;

public class MyInfoActivityTest extends AppTest {
    @Test
    public void myInfoShowsTheLoggedInUsersAvatarNicknameAndMobile() {
        login("13800000002", "123456");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.nav_menu1);
        MyInfoActivity info = follow(main, MyInfoActivity.class);
        assertEquals("李四", text(info, R.id.nickname));
        assertEquals("13800000002", text(info, R.id.mobile));
        final ImageView avatar = (ImageView) info.findViewById(R.id.avatar);
        final String url = Constant.Server_URL + "/web/public/avatar_u2.png";
        // Polls because the image loads asynchronously; the cache lookup under url proves which
        // image was loaded, not just that some bitmap is shown.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(
                url, ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) avatar.getDrawable()).getBitmap()));
    }
}
