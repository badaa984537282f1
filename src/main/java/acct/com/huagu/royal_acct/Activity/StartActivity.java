/*
 * Runs the launch screen. onCreate sets up a portrait, full-screen, translucent window, then reads
 * the "isFirstlauch" flag from the "huagu" preferences. On first launch, initViewPage shows four
 * guide images in a ViewPager; otherwise into fades in a single splash image over two seconds.
 * Both paths end the same way: they open MainActivity, write the flag as false through the shared
 * edit editor, and finish, so later launches go straight to the splash.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.Adapter.GuangGaoPagerAdapter;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.SystemStatusManager;
import acct.com.huagu.royal_acct.View.PercentFrameLayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class StartActivity extends Base2Activity {
    /**
     * Guide pages in display order; each id becomes one ImageView page, so adding an id adds a
     * page.
     */
    private final int[] imageIds = new int[]{
            R.mipmap.welcome_1,
            R.mipmap.welcome_2,
            R.mipmap.welcome_3,
            R.mipmap.welcome_4,
    };
    String url;
    private Context context;
    private ViewPager viewPager;
    private ArrayList<ImageView> imageList;
    private GuangGaoPagerAdapter mp;
    /**
     * Selected page index taken modulo the image count.
     */
    protected int lastPosition;
    LinearLayout startview;
    Boolean isFirstIn = false;
    /**
     * Tracks whether the pager moved in the current gesture: it is set false when a drag starts,
     * true on settling, and true again after each idle.
     */
    private Boolean misScrolled;
    /**
     * The editor is opened once in onCreate and shared by both exit paths.
     */
    private SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //去掉Activity上面的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Portrait is locked before super.onCreate and before the content view is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏

        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_welcome);
        startview = (LinearLayout) findViewById(R.id.startview);
        SharedPreferences spce = getSharedPreferences("huagu", MODE_PRIVATE);
        edit = spce.edit();
        // A missing key defaults to true, so a fresh install sees the guide pages first.
        Boolean isFirstLaunch = spce.getBoolean("isFirstlauch", true);
        if (isFirstLaunch) {
            initViewPage(startview);
        } else {
            into(startview);
        }
    }

    /**
     * 进入之后的动画效果
     */
    public void into(LinearLayout startView) {
        ImageView img = new ImageView(StartActivity.this);
        img.setBackgroundResource(R.mipmap.welcome_start);
        // The splash image fills startView. Because the animation is set on startView, the whole
        // container fades in, not just the image.
        startView.addView(img, new PercentFrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        //添加动画
        Log.i("Animation", "start");
        // Opacity rises from 0.3 to 1.0 over 2000 ms, and the screen stays up only for that time.
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(2000);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.i("Animation", "start");

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the fade ends, MainActivity starts and the flag is written false again.
                // commit writes synchronously before finish closes this screen.
                startActivity(new Intent(StartActivity.this, MainActivity.class));
                edit.putBoolean("isFirstlauch", false);
                edit.commit();
                finish();
            }
        });
        startView.setAnimation(aa);
        aa.startNow();
    }


    /**
     * 初始化ViewPage
     */
    public void initViewPage(LinearLayout startView) {
        // The pager layout is inflated without a parent and then added into startView, so it
        // shares the container used by into.
        View view = View.inflate(this, R.layout.viewpager_setting, null);
        startView.addView(view);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        imageList = new ArrayList<>();
        for (int i = 0; i < imageIds.length; i++) {
            ImageView image = new ImageView(StartActivity.this);
            image.setBackgroundResource(imageIds[i]);
            image.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            imageList.add(image);
        }
        mp = new GuangGaoPagerAdapter(imageList);
        viewPager.setAdapter(mp);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, position 5 with four images would give 1.
                lastPosition = position % imageList.size();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //state的状态有三个，0表示什么都没做，1正在滑动,2松手后正在滑向目标页
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Exits only on an idle that follows a drag with no SETTLING in between,
                        // while the current item is the last one. A normal swipe onto the last
                        // page passes through SETTLING and does not exit; a further pull on that
                        // page does.
                        if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !misScrolled) {
                            startActivity(new Intent(StartActivity.this, MainActivity.class));
                            edit.putBoolean("isFirstlauch", false);
                            edit.commit();
                            finish();
                        }
                        // Set back to true so a later idle without a new drag cannot trigger the
                        // exit.
                        misScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        misScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        misScrolled = true;
                        break;
                }
            }
        });

    }

    /**
     * 沉浸式状态栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus() {
        // Below KitKat the window keeps its default status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            final SystemStatusManager tintManager = new SystemStatusManager(this);
            //激活状态栏设置
            tintManager.setStatusBarTintEnabled(true);
            //设置一个颜色给系统栏
            tintManager.setStatusBarTintResource(R.color.transparency);//通知栏所需颜色
            //让布局适应系统栏
            getWindow().getDecorView().setFitsSystemWindows(true);
        }
    }



}
