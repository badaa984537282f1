package acct.com.huagu.royal_acct.Activity;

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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accountant application: name, years of work, service types (one box per Constant.WorkType),
 * introduction and the agreement; User.apply_acct stores type 1.
 */
public class Acct_RegisterActivity extends Base2Activity implements View.OnClickListener {
	private Context context = this;
	private EditText real_name, work_time, content;
	private LinearLayout type_box;
	private List<CheckBox> type_checks = new ArrayList<>();
	private CheckBox is_agree;
	private TextView jump_rules, submit;
	private SharedPreferences shar;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acct_register);
		shar = getSharedPreferences("user", MODE_PRIVATE);
		ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Acct_RegisterActivity.this.finish();
				Acct_RegisterActivity.this.overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("申请成为会计师");
		real_name = (EditText) findViewById(R.id.real_name);
		work_time = (EditText) findViewById(R.id.work_time);
		content = (EditText) findViewById(R.id.content);
		type_box = (LinearLayout) findViewById(R.id.type_box);
		// One box per service type; the box at index i stands for Constant.WorkType[i].
		for (int i = 0; i < Constant.WorkType.length; i++) {
			CheckBox box = new CheckBox(this);
			box.setText(Constant.WorkType[i]);
			type_box.addView(box);
			type_checks.add(box);
		}
		is_agree = (CheckBox) findViewById(R.id.is_agree);
		jump_rules = (TextView) findViewById(R.id.jump_rules);
		submit = (TextView) findViewById(R.id.submit);
		jump_rules.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.getInstance().currentActivity = this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.jump_rules:
				startActivity(new Intent(Acct_RegisterActivity.this, AboutRulesActivity.class).putExtra("xieyi", 1));
				break;
			case R.id.submit:
				String types = "";
				for (int i = 0; i < type_checks.size(); i++) {
					if (type_checks.get(i).isChecked()) {
						types = types.length() == 0 ? "" + i : types + "," + i;
					}
				}
				if (real_name.getText().toString().trim().length() == 0) {
					ToastView.makeTexts(context, "请输入真实姓名", 2000).show();
				} else if (work_time.getText().toString().trim().length() == 0) {
					ToastView.makeTexts(context, "请输入从业年限", 2000).show();
				} else if (types.length() == 0) {
					ToastView.makeTexts(context, "请选择服务类型", 2000).show();
				} else if (content.getText().toString().trim().length() == 0) {
					ToastView.makeTexts(context, "请输入个人简介", 2000).show();
				} else if (!is_agree.isChecked()) {
					ToastView.makeTexts(context, "请先同意会计师申请协议", 2000).show();
				} else {
					HashMap<String, String> map = new HashMap<>();
					map.put("action", "User.apply_acct");
					map.put("uid", shar.getString("user_id", ""));
					map.put("token", shar.getString("token", ""));
					map.put("name", real_name.getText().toString().trim());
					map.put("work_time", work_time.getText().toString().trim());
					map.put("work_type", types);
					map.put("content", content.getText().toString().trim());
					getData(map);
				}
				break;
		}
	}

	private void getData(HashMap<String, String> map) {
		showDialog();
		new XUtilsRequest(context).PostRequest(Constant.Server, map, new XUtilsRequest.RequestResult() {
			@Override
			public void onSuccess(String request, JSONObject result) throws JSONException {
				closeDialog();
				if (result != null) {
					if (result.getInt("success") == 1) {
						// Type 1 means "applied"; the main screen's btn_rili then shows the notice.
						shar.edit().putInt("type", 1).commit();
						ToastView.makeTexts(context, "申请已提交，请等待审核", 2000).show();
						finish();
					} else {
						ToastView.makeTexts(context, result.getString("error_desc"), 2000).show();
					}
				}
			}

			@Override
			public void onFailure(String request, String ex) {
				closeDialog();
				Log.e("request" + request, ex);
			}
		});
	}

	private void showDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在提交，请稍后~");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void closeDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
