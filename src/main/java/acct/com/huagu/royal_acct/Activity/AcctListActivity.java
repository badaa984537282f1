/*
 * Lists accountants under four ranking tabs, with a sliding cursor image under the selected tab.
 * onCreate wires the tabs, places the cursor, selects the first tab and posts Index.index with
 * rank "2"; each tab click reuses the same map with a new rank and posts again. A successful
 * response is parsed into Acct_item objects, and the handler removes the logged-in user's own
 * entry before installing a new adapter. Tapping a row opens TargetInfoActivity with that row's
 * id, and the title-right button opens SearchActivity.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.Adapter.AcctListAdapter;
import acct.com.huagu.royal_acct.Entity.Acct_item;
import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.CustomTextView;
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
import android.util.Log;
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

/**
 * Extends FragmentActivity directly and is its own click listener for the search button and the
 * four tabs.
 */
public class AcctListActivity extends FragmentActivity implements
        View.OnClickListener {

    private AcctListAdapter adapter;

    private ProgressDialog dialog;

    private ListView order_listview;

    private List<Acct_item> list;

    /**
     * Pixel width of the tab_selected_bg image, used with offset to place and move the cursor.
     */
    int bmpW;

    private ImageView cursor = null;

    /**
     * Static, so it is shared by all instances; InitImageView recomputes it on each create.
     */
    private static int offset = 0;

    private static final int TAB_COUNT = 4;

    private CustomTextView tab_1;

    private CustomTextView tab_2;

    private CustomTextView tab_3;

    private CustomTextView tab_4;

    /**
     * Indexed like current_index, so a click can deselect the tab that was last selected.
     */
    TextView titles[];

    /**
     * Reused by every tab request: action stays Index.index and only "rank" is overwritten.
     */
    private HashMap<String, String> map;

    /**
     * Tab index the cursor currently rests on; anim reads it as the start point and then updates
     * it.
     */
    private int current_index = 0;

    int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);

        ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_enter_left,
                        R.anim.activity_exit_right);
            }
        });

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.main_title));

        TextView search = (TextView) findViewById(R.id.title_right);
        search.setOnClickListener(this);
        // The right side of the title bar is turned into the search button.
        search.setBackgroundResource(R.mipmap.search);

        tab_1 = (CustomTextView) findViewById(R.id.tab_1);
        tab_2 = (CustomTextView) findViewById(R.id.tab_2);
        tab_3 = (CustomTextView) findViewById(R.id.tab_3);
        tab_4 = (CustomTextView) findViewById(R.id.tab_4);
        tab_1.setOnClickListener(this);

        tab_2.setOnClickListener(this);
        tab_3.setOnClickListener(this);
        tab_4.setOnClickListener(this);
        tab_1.setText(getResources().getString(R.string.main_tab1));
        tab_2.setText(getResources().getString(R.string.main_tab2));
        tab_3.setText(getResources().getString(R.string.main_tab3));
        tab_4.setText(getResources().getString(R.string.main_tab4));

        order_listview = (ListView) findViewById(R.id.order_listview);
        // Places the cursor and calls anim(0), which sets current_index to 0 to match the first
        // tab being selected.
        InitImageView();

        titles = new TextView[]{tab_1, tab_2, tab_3, tab_4};

        titles[0].setSelected(true);

        map = new HashMap<String, String>();
        map.put("action", "Index.index");
        map.put("rank", "2");
        getData(map);

        order_listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Intent intent = new Intent(AcctListActivity.this, TargetInfoActivity.class);
                        // list is the object the current adapter shows after the handler's
                        // filtering, so position maps to the tapped row.
                        intent.putExtra("id", "" + list.get(position).getId());
                        startActivity(intent);
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().currentActivity = this;
    }


    private void getData(HashMap<String, String> map) {

        showDialog();
        XUtilsRequest xUtilsRequest = new XUtilsRequest(
                AcctListActivity.this);
        xUtilsRequest.PostRequest(Constant.Server, map,
                new XUtilsRequest.RequestResult() {

                    @Override
                    public void onSuccess(String request, JSONObject result)
                            throws JSONException {
                        if (result != null) {
                            int success = result.getInt("success");
                            if (success == 1) {
                                list = new ArrayList<>();
                                list = JSON.parseArray(
                                        result.getJSONArray("data").toString(),
                                        Acct_item.class);
                                // The adapter is built in the handler after filtering, not here.
                                handler.sendEmptyMessage(1);
                                closeDialog();
                            } else {
                                ToastView.makeTexts(
                                        AcctListActivity.this,
                                        result.getString("error_desc"), 2000)
                                        .show();
                                // An empty adapter clears the rows left from the previous tab.
                                list = new ArrayList<>();
                                adapter = new AcctListAdapter(
                                        AcctListActivity.this, list);
                                order_listview.setAdapter(adapter);
                                closeDialog();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String request, String ex) {
                        // On a transport failure only the dialog closes; the list and adapter keep
                        // the previous tab's rows.
                        Log.i("Failure", ex);
                        closeDialog();
                    }

                });

    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    //删除自己
                    for(int i = 0; i < list.size(); i++){
                        // Drops the logged-in user by comparing each id with "user_id" from the
                        // "user" preferences, which defaults to "0"; a non-numeric stored value
                        // makes parseInt throw.
                        if(list.get(i).getId() == Integer.parseInt(getSharedPreferences("user", MODE_PRIVATE).getString("user_id","0"))){
                            list.remove(i);
                        }
                    }
                    // A fresh adapter per response replaces whatever the previous tab showed.
                    adapter = new AcctListAdapter(AcctListActivity.this, list);
                    order_listview.setAdapter(adapter);

                    break;

                default:

                    break;
            }

        }

    };

    private void showDialog() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载数据，请稍后~");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void InitImageView() {
        cursor = (ImageView) findViewById(R.id.cursor);

        // Decodes the whole bitmap only to read its width.
        bmpW = BitmapFactory.decodeResource(getResources(),
                R.mipmap.tab_selected_bg).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the cursor in a tab slot: a 1080-pixel screen gives 270 per tab, and a 120-pixel
        // image gives (270 - 120) / 2 = 75.
        offset = (screenW / TAB_COUNT - bmpW) / 2;

        Matrix matrix = new Matrix();
        // The matrix sets the resting position; the translate animations below move relative to
        // it.
        matrix.postTranslate(offset, 0);
        // 设置动画初始位置
        cursor.setImageMatrix(matrix);

        anim(0);
    }

    public void anim(int index) {

        // Distance between matching points of neighbouring tabs: 75 * 2 + 120 = 270, one tab
        // width.
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

        // Slides from the current tab to the target; for example, from tab 1 to tab 3 with one =
        // 270 it moves from 270 to 810 pixels.
        Animation animation = new TranslateAnimation(current_index * one, one
                * index, 0, 0);
        // Updated only after the start x was computed from the old value.
        current_index = index;
        animation.setFillAfter(true);// True:图片停在动画结束位置

        animation.setDuration(300);
        cursor.startAnimation(animation);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_right:
                Intent intent = new Intent(this,
                        SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tab_1:
                // Must run before anim, which overwrites current_index with the new tab.
                titles[current_index].setSelected(false);
                titles[0].setSelected(true);
                anim(0);
                // Rank values do not follow tab order: tabs 1 to 4 send "2", "1", "3" and "4".
                map.put("rank", "2");
                getData(map);

                break;
            case R.id.tab_2:
                titles[current_index].setSelected(false);
                titles[1].setSelected(true);
                anim(1);
                map.put("rank", "1");
                getData(map);
                break;
            case R.id.tab_3:
                titles[current_index].setSelected(false);
                titles[2].setSelected(true);
                anim(2);
                map.put("rank", "3");
                getData(map);

                break;
            case R.id.tab_4:
                titles[current_index].setSelected(false);
                titles[3].setSelected(true);
                anim(3);
                map.put("rank", "4");
                getData(map);

                break;

            default:
                break;
        }
    }
}
