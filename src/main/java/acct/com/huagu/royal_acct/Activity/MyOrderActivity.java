/*
 * Shows the user's orders in a list split across four status tabs, with a cursor image that slides
 * under the selected tab. onCreate picks the starting tab from the "mode" intent extra. Each tab
 * click deselects the old title, slides the cursor, and posts the shared request map with "status"
 * set to the tab index. When getData gets an error of 0, it parses the "data" array into list and
 * posts message 1 to handler, which rebuilds the adapter. Tapping a row opens OrderDetailActivity
 * with that order's sn.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.Adapter.OrderListAdapter;
import acct.com.huagu.royal_acct.Entity.Order_item;
import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.ToastView;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends FragmentActivity implements View.OnClickListener {
    private static final int TAB_COUNT = 4;
    private OrderListAdapter adapter;
    private List<Order_item> list;
    private ListView order_listview;
    private TextView tab_1, tab_2, tab_3, tab_4;
    private ImageView cursor = null;
    /**
     * Left margin in pixels that centres the cursor bitmap inside one tab. InitImageView sets it,
     * and because it is static every instance shares it.
     */
    private static int offset = 0;
    /**
     * Index of the highlighted tab, 0 to 3. It picks the title to deselect, is the start point of
     * the cursor slide, and is passed to the adapter.
     */
    private int current_index = 0;
    TextView[] titles;
    /**
     * Width in pixels of the tab_selected_bg bitmap, which is the cursor's width.
     */
    int bmpW;
    int status = 0;
    private ProgressDialog dialog;
    /**
     * Request parameters reused across tab switches: action stays fixed while status and token are
     * overwritten on each call.
     */
    private HashMap<String, String> map;


    /**
     * Built on the UI thread, so message 1 installs a new adapter for the freshly parsed list and
     * the current tab on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter = new OrderListAdapter(MyOrderActivity.this, list, current_index);
                    order_listview.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.nav_tab3));

        tab_1 = (TextView) findViewById(R.id.tab_1);
        tab_2 = (TextView) findViewById(R.id.tab_2);
        tab_3 = (TextView) findViewById(R.id.tab_3);
        tab_4 = (TextView) findViewById(R.id.tab_4);
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        tab_3.setOnClickListener(this);
        tab_4.setOnClickListener(this);
        tab_1.setText("待接单");
        tab_2.setText("待付款");
        tab_3.setText("服务中");
        tab_4.setText("已完成");
        order_listview = (ListView) findViewById(R.id.order_listview);
        // Must run before the tab branch below, because anim relies on the cursor, offset and bmpW
        // that InitImageView sets.
        InitImageView();
        titles = new TextView[]{tab_1, tab_2, tab_3, tab_4};
        titles[0].setSelected(true);
        // mode picks the opening tab. A value of 0, which is also the default when the extra is
        // missing, keeps the first tab that InitImageView already animated to. Any other value
        // indexes titles, so it has to be 1 to 3.
        if(getIntent().getIntExtra("mode", 0) == 0) {
            map = new HashMap<>();
            map.put("action", "Custom.order_info");
            map.put("status", "0");
            getData(map);
        } else {
            // Order matters: the old title is deselected before anim moves current_index, so the
            // cursor slides from tab 0 to the requested tab. For example, mode 2 slides it from 0
            // to 2 * one pixels.
            titles[current_index].setSelected(false);
            titles[getIntent().getIntExtra("mode", 0)].setSelected(true);
            anim(getIntent().getIntExtra("mode", 0));
            current_index = getIntent().getIntExtra("mode", 0);
            map = new HashMap<>();
            map.put("action", "Custom.order_info");
            map.put("status", getIntent().getIntExtra("mode", 0)+"");
            getData(map);
        }
        order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(MyOrderActivity.this, OrderDetailActivity.class);
                // position indexes list, the same list the handler handed to the current adapter.
                intent.putExtra("sn", list.get(position).getSn());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the application's current activity each time it returns to the
        // foreground.
        MyApplication.getInstance().currentActivity = this;
    }

    /**
     * Shows a progress dialog, adds the token saved under "user" (an empty string if absent) to
     * map, and posts it to Constant.Server. Only an error of 0 replaces list. Any other error
     * shows error_desc and keeps the old list, and a network failure just closes the dialog.
     */
    private void getData(HashMap<String,String> map) {
        showDialog();
        map.put("token", getSharedPreferences("user", MODE_PRIVATE).getString("token", ""));
        new XUtilsRequest(this).PostRequest(Constant.Server, map, new XUtilsRequest.RequestResult() {

            @Override
            public void onSuccess(String request, JSONObject result) throws JSONException {
                if (result != null) {
                    int error = result.getInt("error");
                    if(error == 0){
                        list = new ArrayList<>();
                        // fastjson maps each element of data to an Order_item, replacing the empty
                        // list created just above.
                        list = JSON.parseArray(result.getJSONArray("data").toString(), Order_item.class);
                        // The list view is refreshed through the handler rather than directly
                        // inside the callback.
                        handler.sendEmptyMessage(1);
                        closeDialog();
                    } else {
                        ToastView.makeTexts(MyOrderActivity.this, result.getString("error_desc"), 2000).show();
                        closeDialog();
                    }

                }
            }

            @Override
            public void onFailure(String request, String ex) {
                closeDialog();
            }
        });
    }

    private void showDialog() {
        // Each call builds a new dialog and stores it in dialog, which closeDialog later
        // dismisses. Touches outside the dialog do not cancel it.
        dialog = new ProgressDialog(MyOrderActivity.this);// 创建ProgressDialog对象
        dialog.setMessage("正在加载数据，请稍后~");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Positions the cursor under the first tab. Each tab is screenW / TAB_COUNT wide, and offset
     * centres the bitmap inside it. For example, screenW 1080 and bmpW 120 give 270 per tab and an
     * offset of (270 - 120) / 2 = 75.
     */
    private void InitImageView() {
        cursor = (ImageView) findViewById(R.id.cursor);
        bmpW = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_selected_bg).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        offset = (screenW / TAB_COUNT - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);
        anim(0);
    }

    public void anim(int index) {
        // one is a full tab step: offset on both sides plus the bitmap. With the numbers above it
        // is 75 * 2 + 120 = 270, so a move from tab 1 to tab 3 animates x from 270 to 810.
        int one = offset * 2 + bmpW;
        Animation animation = new TranslateAnimation(current_index * one, one * index, 0, 0);
        // current_index changes here, so a caller that needs the old index must read it before
        // calling anim.
        current_index = index;
        // fillAfter keeps the cursor at its end position after the 300 ms slide instead of
        // snapping back.
        animation.setFillAfter(true);
        animation.setDuration(300);
        cursor.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        // Every tab case runs the same steps in order: drop the old title's selection, select the
        // new one, slide the cursor, then reload with status set to the tab index.
        switch (v.getId()) {
            case R.id.tab_1:
                titles[current_index].setSelected(false);
                titles[0].setSelected(true);
                anim(0);
                current_index = 0;
                map.put("status", 0+"");
                getData(map);
                break;
            case R.id.tab_2:
                titles[current_index].setSelected(false);
                titles[1].setSelected(true);
                anim(1);
                current_index = 1;
                map.put("status", 1+"");
                getData(map);
                break;
            case R.id.tab_3:
                titles[current_index].setSelected(false);
                titles[2].setSelected(true);
                anim(2);
                current_index = 2;
                map.put("status", 2+"");
                getData(map);
                break;
            case R.id.tab_4:
                titles[current_index].setSelected(false);
                titles[3].setSelected(true);
                anim(3);
                current_index = 3;
                map.put("status", 3+"");
                getData(map);
                break;
            default:
                break;
        }
    }
}
