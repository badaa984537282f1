/*
 * Shows search results for the text passed in the "edit" extra. onCreate sets up the back button
 * and title, then getData posts User.search with that text as "name" while a progress dialog is
 * shown. A reply with success 1 is parsed by fastjson into Acct_item objects, which reach the
 * ListView through the handler's message 1. Any other success value shows the server's desc and
 * installs an empty adapter. The dialog is closed on both branches and on network failure.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.Adapter.AcctListAdapter;
import acct.com.huagu.royal_acct.Entity.Acct_item;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.ToastView;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
 * 查询结果界面
 */
public class ResultActivity extends Base2Activity {
    private ListView listview;
    private AcctListAdapter adapter;
    ProgressDialog dialog;
    private List<Acct_item> list;
    /**
     * Message 1 is the only case handled. It builds the adapter from the current list field, so
     * list must be assigned before the message is sent.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter = new AcctListAdapter(ResultActivity.this, list);
                    listview.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.activity_result));
        listview = (ListView) findViewById(R.id.listview);
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "User.search");
        // A missing extra puts null into the map as the search name.
        map.put("name", getIntent().getStringExtra("edit"));
        getData(map);
    }

    /**
     * 访问网路请求数据
     */
    private void getData(HashMap<String, String> map) {
        showDialog();
        new XUtilsRequest(this).PostRequest(Constant.Server, map, new XUtilsRequest.RequestResult() {
            @Override
            public void onSuccess(String request, JSONObject result) throws JSONException {
                if (result != null) {
                    int success = result.getInt("success");
                    if (success == 1) {
                        list = new ArrayList<>();
                        // The empty list made just above is replaced at once. parseArray maps each
                        // object of the "data" array onto Acct_item fields.
                        list = JSON.parseArray(result.getJSONArray("data").toString(), Acct_item.class);
                        // The success path sets the adapter through the handler, while the other
                        // branch below sets its adapter directly in the callback.
                        handler.sendEmptyMessage(1);
                        closeDialog();
                    } else {
                        ToastView.makeTexts(ResultActivity.this, result.getString("desc"), 2000).show();
                        // An empty adapter makes the list show no rows, with the server's message
                        // in the toast.
                        list = new ArrayList<>();
                        adapter = new AcctListAdapter(ResultActivity.this, list);
                        listview.setAdapter(adapter);
                        closeDialog();
                    }
                }
            }

            @Override
            public void onFailure(String request, String ex) {
                Log.i("Failure", ex);
                closeDialog();
            }
        });
    }

    /**
     * 显示加载进度条
     */
    private void showDialog() {
        // A new dialog is created on every call; closeDialog only dismisses the one stored last.
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载数据，请稍后~");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 取消加载进度条
     */
    private void closeDialog() {
        // The guard makes closeDialog do nothing when no dialog exists or it is already dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
