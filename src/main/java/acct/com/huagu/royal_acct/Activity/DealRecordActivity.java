/*
 * Lists the user's trade records and opens an order's details on tap. onCreate posts
 * Order.order_status with the user id and status "3" to Constant.Server, showing a progress dialog
 * meanwhile. A successful reply is parsed into Order_item objects, and the handler then builds a
 * fresh DealRecordAdapter over that list. Tapping a row passes its sn to OrderDetailActivity.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.Adapter.DealRecordAdapter;
import acct.com.huagu.royal_acct.Entity.Order_item;
import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.ToastView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class DealRecordActivity extends Base2Activity {
	private Context context = this;
	private ListView listView;
	/**
	 * Null until the first successful reply, and replaced rather than refilled on each reply.
	 */
	private List<Order_item> list;
	private DealRecordAdapter adapter;
	private SharedPreferences shar;
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		InitView();

		HashMap<String, String> map = new HashMap<>();
		map.put("action", "Order.order_status");
		map.put("sid", getSharedPreferences("user", MODE_PRIVATE).getString("user_id", ""));
		map.put("status", "3");
		getData(map);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DealRecordActivity.this,OrderDetailActivity.class);
				// position indexes list directly; this holds because the adapter was built over
				// this same list.
				intent.putExtra("sn", list.get(position).getSn());
				intent.toUri(Intent.URI_INTENT_SCHEME);

				// Logs the intent as a URI string that includes the sn extra.
				Log.i("intent", intent.toUri(Intent.URI_INTENT_SCHEME));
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
		XUtilsRequest request = new XUtilsRequest(context);
		request.PostRequest(Constant.Server, map, new XUtilsRequest.RequestResult() {
			@Override
			public void onSuccess(String request, JSONObject result) throws JSONException {
				if (result != null) {
					int success = result.getInt("success");
					if (success == 1) {
						Log.i("result", result.toString());
						list = new ArrayList<>();
						// The data array is turned back into a string and parsed by fastjson into
						// Order_item objects.
						list = JSON.parseArray(result.getJSONArray("data").toString(), Order_item.class);
						// The adapter is set through the handler rather than here; message 1 is
						// the only case the handler treats.
						handler.sendEmptyMessage(1);
					}else {
						// If success is not 1, the server's error_desc text is shown instead.
						ToastView.makeTexts(context,result.getString("error_desc")
								,2000).show();
					}
					// The dialog is closed after either branch; onFailure closes it for failed
					// requests.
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
		shar = getSharedPreferences("user", MODE_PRIVATE);
		 ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DealRecordActivity.this.finish();
				DealRecordActivity.this.overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("交易记录");
		listView = (ListView) findViewById(R.id.listview);
	}
	 /**
	  * Created as a field while the activity is constructed on the main thread, so its no-argument
	  * constructor ties handleMessage to that thread's looper.
	  */
	 Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1://获取完交易记录列表

					// A new adapter is made for each reply because list now refers to a new
					// object.
					adapter = new DealRecordAdapter(DealRecordActivity.this, list,2);
					listView.setAdapter(adapter);
					break;

			}
		}
	};
	private void showDialog() {
		// Each call makes a new dialog that an outside touch cannot dismiss; closeDialog dismisses
		// only the latest one.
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
