/*
 * Shows a tab bar of video types and, under it, the course list for the selected type. Both are
 * fetched by POST to Constant.url. onResume asks for the types with Vedio.getVedioType. The first
 * reply builds one RadioButton per type and checks the first one, which fires onCheckedChanged;
 * that stores the index in curRadio and asks for the type's courses with Vedio.getVedioByType.
 * Both replies arrive in onSuccess, which tells them apart by the request string and either
 * replaces vtlist or refills collegelist. Tapping a course opens CourseDescriptionActivity with
 * that College.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.Adapter.CollegeAdapter;
import acct.com.huagu.royal_acct.Entity.College;
import acct.com.huagu.royal_acct.Entity.VedioType;
import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.MyWindowsManage;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollegeActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, XUtilsRequest.RequestResult, AdapterView.OnItemClickListener {

    private HorizontalScrollView hsv_menu;
    private RadioGroup rg_items;

    private int mBackgroundResId;
    private ProgressDialog dialog;        //请求进度条
    /**存储菜单项*/
    private List<RadioButton> rblist = new ArrayList<>();
    /**
     * Video types in tab order; index i matches index i of rblist, because initMenuItems adds one
     * button per entry in the same order.
     */
    private List<VedioType> vtlist = new ArrayList<>();
    private List<College> collegelist = new ArrayList<>();
    /**
     * Index into vtlist and rblist of the checked tab; onResume and the stale-reply check in
     * getFragmentData both read it.
     */
    private int curRadio = 0;
    private ListView mlistview;
    private CollegeAdapter collegeAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college);
        InitView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // When the user returns to this screen, the selected tab's courses are reloaded; on first
        // start vtlist is empty, so the course load waits for the type list.
        if (vtlist.size()>0){
            getFragmentData(vtlist.get(curRadio));
        }
        // Types are requested on every resume; once buttons exist, initMenuItems ignores later
        // replies, so only vtlist gets replaced.
        getData();
        MyApplication.getInstance().currentActivity = this;
    }
    private void getData() {
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("action","Vedio.getVedioType");
        XUtilsRequest request = new XUtilsRequest(this);
        request.PostRequest(Constant.url, hashmap, this);
    }
    private void InitView() {
        ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollegeActivity.this.finish();
                CollegeActivity.this.overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.nav_tab0));
        rg_items = (RadioGroup) findViewById(R.id.rg_items);
        hsv_menu = (HorizontalScrollView) findViewById(R.id.hsv_menu);
        mBackgroundResId = R.drawable.bg_rb_checked;
        mlistview = (ListView) findViewById(R.id.mlistview);
        // The adapter is given collegelist itself, and onSuccess refills that same list object
        // instead of assigning a new one.
        collegeAdapter = new CollegeAdapter(this,collegelist);
        mlistview.setAdapter(collegeAdapter);
        mlistview.setOnItemClickListener(this);
    }

    /**
     * 初始化菜单项
     * @param items
     */
    private void initMenuItems(List<VedioType> items) {
        // Returns early once the group has children, so repeated type replies never duplicate the
        // tabs.
        if (items == null || items.size() == 0 || rg_items.getChildCount() >= 1) {
            return;
        }
        int size = items.size();
        // The listener is set before the loop so that checking the first button below already
        // fires onCheckedChanged and loads its courses.
        rg_items.setOnCheckedChangeListener(this);
        for (VedioType item : items) {
            RadioButton rb_item = (RadioButton) LayoutInflater.from(this).inflate(R.layout.menu_item, null, false);
            rb_item.setTextColor(getResources().getColor(R.color.red));
            rb_item.setText(item.getTypename());
            rb_item.setGravity(Gravity.CENTER);
            // With fewer than five types, padding spreads the buttons over the width: on a 1080-px
            // screen with 3 types each side gets 1080/3/3 = 120 px. With five or more, each button
            // is a quarter of the screen width and a fourteenth of its height.
            if (size < 5) {
                rb_item.setPadding(MyWindowsManage.getWidth(this)/size/3,30,MyWindowsManage.getWidth(this)/size/3,30);
            } else {
                rb_item.setLayoutParams(new ViewGroup.LayoutParams(MyWindowsManage.getWidth(this)/4, MyWindowsManage.getHeight(this)/14));
            }
            rg_items.addView(rb_item);
            rblist.add(rb_item);
        }

        // 设置默认值
        rblist.get(0).setChecked(true);

    }

    private void getFragmentData(VedioType vediotype) {
        final HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("action","Vedio.getVedioByType");
        hashmap.put("id",vediotype.getId());
        // uid comes from the "user" preferences; an empty string is sent when no user_id is
        // stored.
        hashmap.put("uid",getSharedPreferences("user",MODE_PRIVATE).getString("user_id",""));
        XUtilsRequest request = new XUtilsRequest(this);
        request.PostRequest(Constant.url, hashmap, new XUtilsRequest.RequestResult() {
            @Override
            public void onSuccess(String request, JSONObject result) throws JSONException {
                // A reply for a tab that is no longer selected is dropped.
                if (hashmap.get("id").equals(vtlist.get(curRadio).getId())) {
                    CollegeActivity.this.onSuccess(request, result);
                }
            }

            @Override
            public void onFailure(String request, String ex) {
                CollegeActivity.this.onFailure(request, ex);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void showDialog() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载数据，请稍后~");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton btn = (RadioButton) group.findViewById(checkedId);
        // All tab backgrounds are cleared first so that only the newly checked tab keeps the
        // highlight.
        setMenuItemsNullBackground();
        btn.setBackgroundResource(mBackgroundResId);
        // Comparing by identity against rblist maps the checked view back to its vtlist index,
        // since both lists were filled together.
        for (int i =0;i < rblist.size();i++) {
            if (rblist.get(i) == btn) {
                curRadio = i;
                getFragmentData(vtlist.get(i));
            }
        }
        // 使菜单HorizontalScrollView滚动居中
        moveItemToCenter(btn);
    }
    /**
     * 菜单HorizontalScrollView滚动居中
     * @param rb
     */
    private void moveItemToCenter(RadioButton rb){

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;     // 屏幕宽
        int[] locations = new int[2];
        rb.getLocationInWindow(locations);
        int rbWidth = rb.getWidth();
        // Scroll distance is the button's centre minus the screen centre: a 200-px button at x=900
        // on a 1080-px screen gives 900+100-540 = 460, scrolling right; a negative value scrolls
        // left.
        hsv_menu.smoothScrollBy(locations[0] + rbWidth / 2 - screenWidth / 2, 0);
    }

    /**
     * 清除选项按钮背景
     */
    private void setMenuItemsNullBackground() {
        if (rg_items != null) {
            for (int i = 0; i < rg_items.getChildCount(); i++) {
                rg_items.getChildAt(i).setBackgroundResource(android.R.color.transparent);
            }
        }
    }

    @Override
    public void onSuccess(String request, JSONObject result) throws JSONException {
        // For either request, a reply whose success field is not 1 shows the failure toast.
        if (result.getInt("success") == 1) {

            // The request argument is compared with the action names that were sent, to route each
            // reply.
            if ("Vedio.getVedioType".equals(request)) {
                if (vtlist != null && vtlist.size() > 0) {
                    vtlist.clear();
                }
                // vtlist is replaced by the parsed list; the clear above only empties the old
                // object.
                vtlist= JSON.parseArray(result.getString("data"),VedioType.class);
                initMenuItems(vtlist);

            }else if ("Vedio.getVedioByType".equals(request)) {
                if (collegelist != null && collegelist.size() > 0) {
                    collegelist.clear();
                }
                // Old courses are cleared and the parsed ones added to the same list; the adapter
                // is then told to redraw.
                collegelist.addAll(com.alibaba.fastjson.JSONObject.parseArray(result.getString("data"),College.class));
                collegeAdapter.notifyDataSetChanged();
            }
        }else {
            Toast.makeText(this,"获取数据失败",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(String request, String ex) {
        Log.e("1111111","sssssssssssssss");
        Toast.makeText(this, getResources().getString(R.string.Error_Get_Data), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,CourseDescriptionActivity.class);
        // CourseDescriptionActivity reads this College back with getSerializableExtra under the
        // same "data" key.
        intent.putExtra("data", collegelist.get(position));
        startActivity(intent);
    }

}
