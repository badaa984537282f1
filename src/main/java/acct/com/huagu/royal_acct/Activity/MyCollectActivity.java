/*
 * Lists the user's saved collection items and lets them open, delete or clear them, all through
 * one POST helper. getData shows a progress dialog and posts the given action map. On success it
 * either parses the returned data array into list or, for a clear-all delete, empties it, and
 * either way it posts message 1 to the handler. The handler rebuilds the adapter and attaches the
 * click handlers. A single delete removes its row locally at once, without waiting for the
 * server's answer.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.Adapter.MycollectAdapter;
import acct.com.huagu.royal_acct.Entity.Collect_item;
import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.ToastView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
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

public class MyCollectActivity extends Base2Activity implements View.OnClickListener {
    private Context context=this;
    private ProgressDialog dialog;
    /**
     * Backing data for the adapter; it is replaced whole on load or clear-all, and shrunk in place
     * by long-press deletes.
     */
    private List<Collect_item> list;
    private ListView listview_mycollect;
    private HashMap<String,String> map;
    /**
     * Created while the activity is constructed, so its messages run on the main thread, where the
     * ListView may be changed.
     */
    Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // A new adapter is made each time instead of notifying the old one, and the
                    // listeners are attached again; they read list at click time, so they see its
                    // current contents.
                    MycollectAdapter adapter=new MycollectAdapter(MyCollectActivity.this,list);
                    listview_mycollect.setAdapter(adapter);
                    listview_mycollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent=new Intent(MyCollectActivity.this,TargetInfoActivity.class);
                            // The item's cid is passed to TargetInfoActivity as a string extra
                            // named id.
                            intent.putExtra("id",""+list.get(position).getCid());
                            MyCollectActivity.this.startActivity(intent);
                        }
                    });
                    listview_mycollect.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            HashMap<String,String> map=new HashMap<String, String>();
                            map.put("action","Custom.Del_collection");
                            map.put("del_type","1");
                            map.put("type","1");
                            map.put("uid",getSharedPreferences("user",MODE_PRIVATE).getString("user_id",""));
                            // The delete is keyed by the item's uid, not the cid used for opening
                            // it.
                            map.put("collection_id",""+list.get(position).getUid());
                            // getData is not awaited: the row is removed and the list redrawn at
                            // once, and a success reply for del_type 1 triggers no further redraw.
                            getData(map);
                            list.remove(position);
                            MyCollectActivity.this.listview_mycollect.setAdapter(new MycollectAdapter(MyCollectActivity.this,list));
                            // Returning true consumes the long press so a normal item click does
                            // not also fire.
                            return true;
                        }
                    });
                    break;
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置为没有标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        InitView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the application's current activity each time it comes to the
        // foreground.
        MyApplication.getInstance().currentActivity=this;
    }
    private void InitView(){
        ImageView back_icon=(ImageView)findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCollectActivity.this.finish();
                overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);//actvity左向右进入效果
            }
        });
        TextView title=(TextView)findViewById(R.id.title);
        title.setText(getResources().getString(R.string.nav_tab5));
        TextView title_right=(TextView)findViewById(R.id.title_right);
        title_right.setText("清空");
        title_right.setOnClickListener(this);
        listview_mycollect=(ListView)findViewById(R.id.listview_mycollect);
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("action","Collection.lists");
        // The list is requested by token, while the deletes identify the user by user_id instead.
        map.put("token",getSharedPreferences("user",MODE_PRIVATE).getString("token",""));
        getData(map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right:
                HashMap<String,String> map =new HashMap<String, String>();
                map.put("action","Custom.Del_collection");
                // del_type 2 clears all of the user's collections; on success, getData replaces
                // list with an empty one so the view goes blank.
                map.put("del_type","2");
                map.put("uid",getSharedPreferences("user",MODE_PRIVATE).getString("user_id",""));
                getData(map);
                break;
        }
    }
    private void getData(final HashMap<String,String> map){
        showDialog();
        new XUtilsRequest(context).PostRequest(Constant.Server,map, new XUtilsRequest.RequestResult() {
            @Override
            public void onSuccess(String request, final JSONObject result) throws JSONException {
                if (result != null) {
                    // These replies use a top-level success flag of 1.
                    int success = result.getInt("success");
                    if (success == 1) {
                        // Deletes are told apart from the list load by the action in the same map
                        // that was posted.
                        if(("Custom.Del_collection").equals(map.get("action"))){
                            if(map.get("del_type").equals("2")){
                                list=new ArrayList<Collect_item>();
                                handler.sendEmptyMessage(1);
                            }
                        }
                        else {
                            list = new ArrayList<Collect_item>();
                            // fastjson maps each element of the data array to a Collect_item.
                            list = JSON.parseArray(result.getJSONArray("data").toString(), Collect_item.class);
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        ToastView.makeTexts(context,result.getString("error_desc"),2000).show();
                    }
                    // The dialog is closed on any non-null reply, whether it succeeded or not.
                    closeDialog();
                }
            }
            @Override
            public void onFailure(String request, String ex) {
                closeDialog();
                Log.e("request"+request,ex);
            }
        });
    }

    /**
     * Each call makes a new dialog and overwrites the field, so closeDialog reaches only the most
     * recent one.
     */
    private void showDialog(){
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载数据，请稍后~");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void closeDialog(){
        // Checking for null and isShowing lets this run from either callback even when no dialog
        // is showing.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
