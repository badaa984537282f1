package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.ToastView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassActivity extends Base2Activity {
	private Context context = this;
	private EditText old_pass, new_pass, again_pass;
	private TextView submit;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass);
		ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangePassActivity.this.finish();
				ChangePassActivity.this.overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("修改密码");
		old_pass = (EditText) findViewById(R.id.old_pass);
		new_pass = (EditText) findViewById(R.id.new_pass);
		again_pass = (EditText) findViewById(R.id.again_pass);
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldpwd = old_pass.getText().toString();
				String password = new_pass.getText().toString();
				if (oldpwd.length() == 0 || password.length() == 0 || again_pass.getText().length() == 0) {
					ToastView.makeTexts(context, "请填写完整密码信息", 2000).show();
					return;
				}
				if (!password.equals(again_pass.getText().toString())) {
					ToastView.makeTexts(context, "两次输入的新密码不一致", 2000).show();
					return;
				}
				SharedPreferences shar = getSharedPreferences("user", MODE_PRIVATE);
				HashMap<String, String> map = new HashMap<>();
				map.put("action", "User.change_pwd");
				map.put("uid", shar.getString("user_id", ""));
				map.put("token", shar.getString("token", ""));
				map.put("oldpwd", oldpwd);
				map.put("password", password);
				getData(map);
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
		new XUtilsRequest(context).PostRequest(Constant.Server, map, new XUtilsRequest.RequestResult() {
			@Override
			public void onSuccess(String request, JSONObject result) throws JSONException {
				closeDialog();
				if (result != null) {
					if (result.getInt("success") == 1) {
						ToastView.makeTexts(context, "密码修改成功", 2000).show();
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
