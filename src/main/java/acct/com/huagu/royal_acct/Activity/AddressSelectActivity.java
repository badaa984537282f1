/*
 * Lets the user pick a region two levels deep and returns it to the caller. Each request posts
 * action Index.select_city with a region_id to Constant.Server. A successful reply replaces the
 * list, advances Step and, through the handler, installs a fresh HomeAdapter on the ListView. A
 * tap either loads the tapped region's children or finishes with its id and name under result code
 * 999, depending on Step.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.Entity.AreaItem;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.ToastView;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressSelectActivity extends Base2Activity {
    private String areaid = "";
    private String areaname = "";
    /**
     * Starts at -1 so the first successful load, the top-level list, brings it to 0; each later
     * successful load adds one.
     */
    private int Step = -1;
    private ListView listview;
    /**
     * Regions of the level on screen, replaced whole by each successful reply; both the adapter
     * and the click listener index into this field, so positions refer to the latest list.
     */
    private List<AreaItem> list;
    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there; what 1 means a new list is ready, and a new adapter is set rather than the old
     * one refreshed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    listview.setAdapter(new HomeAdapter());
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 取消标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.address_select);
        TextView title=(TextView)findViewById(R.id.title);
        title.setText("地区选择");
        // 返回
        ImageView iv_back_icon = (ImageView) findViewById(R.id.back_icon);
        iv_back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressSelectActivity.this.finish();
                // Leaving this way skips setResult, so the caller receives RESULT_CANCELED and no
                // extras.
                overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
            }
        });
        listview = (ListView) this.findViewById(R.id.listview);
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "Index.select_city");
        // The first load asks for the children of region 1; that reply moves Step from -1 to 0.
        map.put("region_id","1");
        getData(map);
        // 第一次点击加载下一级地区，第二次点击返回所选地区
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Step counts the lists that have arrived after the top level. While the top-level
                // regions are shown (Step 0) a tap loads the children of the tapped region; once
                // they have arrived a tap returns the tapped child. The result is therefore always
                // two levels below region "1".
                if (Step<1){
                    HashMap<String, String> map = new HashMap<>();
                    map.put("action", "Index.select_city");
                    map.put("region_id", list.get(i).getRegion_id());
                    getData(map);
                }else {
                    Intent intent =new Intent();
                    intent.putExtra("id",list.get(i).getRegion_id());
                    intent.putExtra("name",list.get(i).getRegion_name());
                    // The caller reads the extras id and name when it sees result code 999.
                    setResult(999, intent);
                    finish();
                }
            }
        });
    }
    /**
     * Posts map to Constant.Server. A reply with error 0 is parsed from its data array into
     * AreaItem objects. Any other error code shows error_desc, and a null result or failed request
     * changes nothing, leaving Step and list as they were.
     */
    private void getData(HashMap<String, String> map) {
        new XUtilsRequest(this).PostRequest(Constant.Server, map,new XUtilsRequest.RequestResult() {
            @Override
            public void onSuccess(String request, JSONObject result) throws JSONException {
                if (result!=null){
                    int error=result.getInt("error");
                    if (error==0){
                        // Incremented only on success, so a failed child load keeps the user on
                        // the same level with the same tap behaviour.
                        Step=Step+1;
                        list=new ArrayList<>();
                        list= JSON.parseArray(result.getJSONArray("data").toString(),AreaItem.class);
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }else {
                        ToastView.makeTexts(AddressSelectActivity.this,result.getString("error_desc"),2000).show();
                    }
                }
            }
            @Override
            public void onFailure(String request, String ex) {
                Log.e("request",ex);
            }
        });
    }
    /**
     * Reads the outer list field on each call, so it shows whichever list is current when the rows
     * are drawn.
     */
    private class HomeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 通过代码生成的TextView控件
            TextView text = new TextView(AddressSelectActivity.this);
            // 文本字号大小
            text.setTextSize(16.0f);
            // 指定控件内边距
            // Padding is in pixels: left 25, top 4, right 2, bottom 4.
            text.setPadding(25, 4, 2, 4);
            // 设置text的内容
            text.setText(list.get(position).getRegion_name());
            return text;
        }
    }
}
