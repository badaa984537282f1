package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.Adapter.ScrollTabsAdapter;
import acct.com.huagu.royal_acct.Fragment.Bespoke_0Fragment;
import acct.com.huagu.royal_acct.Fragment.Bespoke_1Fragment;
import acct.com.huagu.royal_acct.Fragment.Bespoke_2Fragment;
import acct.com.huagu.royal_acct.Fragment.Bespoke_3Fragment;
import acct.com.huagu.royal_acct.Fragment.Bespoke_4Fragment;
import acct.com.huagu.royal_acct.Fragment.Bespoke_5Fragment;
import acct.com.huagu.royal_acct.Fragment.Bespoke_6Fragment;
import acct.com.huagu.royal_acct.Fragment.Bespoke_7Fragment;
import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Tool.GetPop;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.View.MyViewPager;
import acct.com.huagu.royal_acct.View.widget.ScrollTabView;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约界面：会计师提供的每种服务一个表单
 */
public class BespokeActivity extends FragmentActivity {
    public static String Id;
    public static String Name;
    private static BespokeActivity instance;
    private GetPop pop;
    private MyViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();

    public static BespokeActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        instance = this;
        Id = getIntent().getStringExtra("id");
        Name = getIntent().getStringExtra("name");
        setContentView(R.layout.activity_bespoke);
        ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(TextUtils.isEmpty(Name) ? "预约" : Name);

        ScrollTabView tabView = (ScrollTabView) findViewById(R.id.bespoke_tabs);
        ScrollTabsAdapter tabsAdapter = new ScrollTabsAdapter(this);
        for (String type : getIntent().getStringExtra("type").split(",")) {
            int n = Integer.parseInt(type);
            fragments.add(newForm(n));
            tabsAdapter.add(Constant.WorkType[n]);
        }
        viewPager = (MyViewPager) findViewById(R.id.bespoke_pager);
        viewPager.setSwiped(false);
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        tabView.setAdapter(tabsAdapter);
        tabView.setOnItemClickListener(new ScrollTabView.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                viewPager.setCurrentItem(pos, false);
            }
        });
        tabView.selectedTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().currentActivity = this;
    }

    private Fragment newForm(int n) {
        switch (n) {
            case 1:
                return new Bespoke_1Fragment();
            case 2:
                return new Bespoke_2Fragment();
            case 3:
                return new Bespoke_3Fragment();
            case 4:
                return new Bespoke_4Fragment();
            case 5:
                return new Bespoke_5Fragment();
            case 6:
                return new Bespoke_6Fragment();
            case 7:
                return new Bespoke_7Fragment();
            default:
                return new Bespoke_0Fragment();
        }
    }

    /**
     * 记下请求选择城市的表单
     */
    public void Initcity_select(GetPop pop) {
        this.pop = pop;
    }

    /**
     * 由表单自己打开地区选择，结果（877）回到该表单的 onActivityResult
     */
    public void showPop(View v) {
        Intent intent = new Intent(this, AddressSelectActivity.class);
        ((Fragment) pop).startActivityForResult(intent, 877);
    }
}
