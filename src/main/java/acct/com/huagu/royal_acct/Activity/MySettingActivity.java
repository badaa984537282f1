/*
 * Settings screen whose rows open the email binding, password change and notice screens, show a
 * fixed version toast, or sign the user out. Sign-out clears the "user" preferences and the
 * application's login state before finishing. getData and the progress dialog helpers post a map
 * to Constant.Server and report the result with a toast.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.CustomTextView;
import acct.com.huagu.royal_acct.View.ToastView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MySettingActivity extends Base2Activity implements View.OnClickListener {
	private CustomTextView setting_email, setting_password, setting_notice,
			setting_version;
	private TextView log_off;
	private ProgressDialog dialog;
	private Context context = this;
	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set, so this call comes
		// before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);
		InitView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Marks this screen as the application's current activity on each resume.
		MyApplication.getInstance().currentActivity = this;
	}
	
	
	/**
	 * Binds the back arrow, sets the title and routes every row click to onClick.
	 */
	private void InitView(){
		ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.Setting_title));
		setting_email = (CustomTextView) findViewById(R.id.setting_email);
		setting_password= (CustomTextView) findViewById(R.id.setting_password);
		setting_notice = (CustomTextView) findViewById(R.id.setting_notice);
		setting_version = (CustomTextView) findViewById(R.id.setting_version);
		log_off = (TextView) findViewById(R.id.log_off);
		setting_email.setOnClickListener(this);
		setting_password.setOnClickListener(this);
		setting_notice.setOnClickListener(this);
		setting_version.setOnClickListener(this);
		log_off.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_email:
			Intent intent = new Intent(this,EmailBindingActivity.class);
			// Launched for a result with request code 555, unlike the other rows.
			startActivityForResult(intent, 555);
			break;
		case R.id.setting_password:
			Intent intent2 = new Intent(this,ChangePassActivity.class);
			startActivity(intent2);
			break;
		case R.id.setting_notice:
			// 设置消息免打扰
			Intent intent3= new Intent(this,SettingNoticeActivity.class);
			startActivity(intent3);
			
			break;
		case R.id.setting_version:
			Toast.makeText(this, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
			break;
		case R.id.log_off:
			// Clears every key in the "user" preferences, including the token other screens send,
			// and commits synchronously before the application-level logouts run.
			SharedPreferences.Editor edit = getSharedPreferences("user",
					Context.MODE_PRIVATE).edit();
			edit.clear();
			edit.commit();
			MyApplication.getInstance().tencent.logout();
			// Resets the application's QQisLogin flag alongside the tencent logout.
			MyApplication.getInstance().QQisLogin = false;
			MyApplication.getInstance().Jpexit();
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 网络获得Json数据请求方法
	 */
	private void getData(HashMap<String, String> map) {
		showDialog();
		new XUtilsRequest(context).PostRequest(Constant.Server, map,
				new XUtilsRequest.RequestResult() {
					@Override
					public void onSuccess(String request, JSONObject result)
							throws JSONException {
						if (result != null) {
							// A success value of 1 gives a fixed toast; otherwise the server's
							// desc text is shown. In both cases the dialog closes, but only when
							// result is non-null.
							if (result.getInt("success") == 1) {
								ToastView.makeTexts(context, "修改资料完成", 2000)
										.show();
							} else {
								ToastView.makeTexts(context,
										result.getString("desc"), 2000).show();
							}
							closeDialog();
						}
					}

					@Override
					public void onFailure(String request, String ex) {
						closeDialog();
						// The failure is logged with the request text appended to the tag.
						Log.e("request" + request, ex);
					}
				});
	}
	private void showDialog() {
		dialog = new ProgressDialog(MySettingActivity.this);// 创建ProgressDialog对象
		dialog.setMessage("正在加载数据，请稍后~");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
