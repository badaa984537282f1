/*
 * Application subclass that holds the app-wide state. onCreate stores the static instance, sets
 * QQisLogin from whether a "user_id" is saved, and creates the Tencent instance, giving it that id
 * as the openId when present. It also builds the shared image options and initialises ImageLoader.
 * Screens store themselves in currentActivity on resume, and getInstance returns null until
 * onCreate has run.
 */
package acct.com.huagu.royal_acct;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.tauth.Tencent;

import org.xutils.image.ImageOptions;

import cn.jpush.android.api.JPushInterface;

public class MyApplication extends Application {
    private static MyApplication instance;
    /**
     * The most recently resumed screen, written by each activity's onResume; nothing here ever
     * clears it.
     */
    public Activity currentActivity;
    /** True while a user is signed in: set by LoginActivity, cleared by logout. */
    public boolean QQisLogin;
    public Tencent tencent;
    public static DisplayImageOptions options, avateroptions;
    public static ImageOptions imageOptions;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The empty default marks a missing id as not signed in.
        String userId = getSharedPreferences("user", MODE_PRIVATE).getString("user_id", "");
        QQisLogin = !userId.equals("");
        tencent = Tencent.createInstance(getString(R.string.app_name), this);
        if (QQisLogin) {
            tencent.setOpenId(userId);
        }
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.upimg)
                .showImageOnFail(R.mipmap.upimg).cacheInMemory(true).cacheOnDisk(true).build();
        avateroptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.upimg)
                .showImageOnFail(R.mipmap.upimg).cacheInMemory(true).cacheOnDisk(true).build();
        imageOptions = new ImageOptions(options);
        // Runs in Application.onCreate, before any activity exists, so adapters such as
        // AcctListAdapter can call displayImage safely.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());
    }

    /** Stops the push service, as on logout. */
    public void Jpexit() {
        JPushInterface.stopPush(getApplicationContext());
    }
}
