package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.View.Main_bottom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 主界面：侧拉菜单和底部导航
 */
public class MainActivity extends BaseActivity {
    private DrawerLayout drawer;
    private TextView main_status;
    private final int[] tabs = new int[]{R.string.main_tab1, R.string.main_tab2, R.string.main_tab3, R.string.main_tab4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = (DrawerLayout) findViewById(R.id.navigationview_super);
        TextView main_menu = (TextView) findViewById(R.id.main_menu);
        main_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START);
            }
        });
        main_status = (TextView) findViewById(R.id.main_status);
        Main_bottom main_bottom = (Main_bottom) findViewById(R.id.main_bottom);
        main_bottom.setStatusListener(new Main_bottom.DragStatusListener() {
            @Override
            public void OnTouchChange(int type) {
                if (type == 3) {
                    startActivity(new Intent(MainActivity.this, AcctListActivity.class));
                }
            }

            @Override
            public void OnStatusChange(int change) {
                main_status.setText(getResources().getString(tabs[change - 1]));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().currentActivity = this;
    }
}
