/*
 * Loads the signed-in user's recharge history once, in onCreate, with action
 * "User.recharge_record" and the uid read from the "user" preferences. The callback parses "data"
 * into RechargeRecord_item objects and stores them in list, then sends message 1. handler builds a
 * RechargeRecordAdapter from list, so list must be set before that message. Toasts show server
 * errors, failures are only logged, and the dialog spans the request.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.Adapter.RechargeRecordAdapter;
import acct.com.huagu.royal_acct.Entity.RechargeRecord_item;
import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.ToastView;

import android.app.ProgressDialog;
import android.content.Context;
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

public class RechargeRecordActivity extends Base2Activity {
	/**
	 * The activity itself, captured at construction and used for the request and toasts.
	 */
	private Context context = this;
	private ListView listView;
	private List<RechargeRecord_item> list;
	private RechargeRecordAdapter adapter;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_record);
		// Finds listView before any callback can reach handler.
		InitView();

		HashMap<String, String> map = new HashMap<>();
		map.put("action", "User.recharge_record");
		// When no one is signed in, the empty default sends an empty uid; what the server does
		// with it is not handled here.
		map.put("uid", getSharedPreferences("user", MODE_PRIVATE).getString("user_id", ""));
		getData(map);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.getInstance().currentActivity = this;
	}

	private void getData(HashMap<String, String> map) {
		showDialog();
		XUtilsRequest request = new XUtilsRequest(context);
		request.PostRequest(Constant.Server, map, new XUtilsRequest.RequestResult() {
			@Override
			public void onSuccess(String request, JSONObject result) throws JSONException {
				if (result != null) {
					int success = result.getInt("success");
					if (success == 1) {
						Log.i("result", result.toString());
						list = new ArrayList<>();
						// Each entry's field names must match the JSON keys for fastjson to fill
						// it. An empty array leaves the list visible but with no rows.
						list = JSON.parseArray(result.getJSONArray("data").toString(), RechargeRecord_item.class);
						handler.sendEmptyMessage(1);
					} else {
						ToastView.makeTexts(context, result.getString("error_desc"), 2000).show();
					}
					// Closes the dialog on both success values, but only when result is non-null.
					closeDialog();
				}
			}

			@Override
			public void onFailure(String request, String ex) {
				closeDialog();
				Log.e("request" + request, ex);
			}
		});
	}

	private void InitView() {
		ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RechargeRecordActivity.this.finish();
				RechargeRecordActivity.this.overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("充值记录");
		listView = (ListView) findViewById(R.id.listview);
	}

	/**
	 * Bound to the main thread's looper, because the field is initialised while the activity is
	 * constructed on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1://获取完充值记录列表
					adapter = new RechargeRecordAdapter(RechargeRecordActivity.this, list);
					listView.setAdapter(adapter);
					break;
			}
		}
	};

	/**
	 * A new dialog per load, stored in the field so that closeDialog can dismiss it.
	 */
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
}
