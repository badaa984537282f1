/*
 * Wallet screen that first shows the cached nickname, avatar and balance from the "user"
 * preferences, then refreshes the balance from the server with User.getInfo. The recharge button
 * asks for an amount and posts User.User_pay_money. getData tells the two replies apart by the
 * action in the map it sent: a recharge opens Pay_OrderActivity, and any other reply saves and
 * shows the new balance. The other rows open the deal and recharge record screens.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.CircleImageView;
import acct.com.huagu.royal_acct.View.CustomTextView;
import acct.com.huagu.royal_acct.View.ToastView;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends Base2Activity implements View.OnClickListener {
	private CustomTextView deal_record,my_coupon,recharge_record;
	private TextView btn_recharge,wallet_num;
	/**
	 * The "user" preferences and their editor, opened in InitView before any request. getData
	 * writes the refreshed money through edit and reads it back through shar.
	 */
	private SharedPreferences shar;
	private SharedPreferences.Editor edit;
	private Context context = this;
	private ProgressDialog dialog;
	private TextView nickname;
	private CircleImageView avatar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Here the current-activity registration happens once in onCreate, not on each resume.
		MyApplication.getInstance().currentActivity = this;
		setContentView(R.layout.activity_my_wallet);
		InitView();
	}
	private void InitView(){
		shar= getSharedPreferences("user",
				Context.MODE_PRIVATE);
		edit = shar.edit();
		ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back starts MainActivity before finishing, so the user lands on the main screen.
				startActivity(new Intent(MyWalletActivity.this,MainActivity.class));
				finish();
				overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.nav_tab4));
		deal_record = (CustomTextView) findViewById(R.id.deal_record);
		recharge_record = (CustomTextView) findViewById(R.id.recharge_record);
		my_coupon = (CustomTextView) findViewById(R.id.my_coupon);
		btn_recharge = (TextView) findViewById(R.id.btn_recharge);
		wallet_num= (TextView) findViewById(R.id.wallet_num);
		deal_record.setOnClickListener(this);
		recharge_record.setOnClickListener(this);
		my_coupon.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
		avatar = (CircleImageView) findViewById(R.id.avatar);
		nickname = (TextView) findViewById(R.id.nickname);
		nickname.setText(shar.getString("nickname", getResources().getString(R.string.no_nickname)));
		// The stored avatar path is appended to Constant.Server_URL. With no stored path, only the
		// base URL is passed to the loader.
		ImageLoader.getInstance().displayImage(Constant.Server_URL+shar.getString("avatar", ""), avatar, MyApplication.avateroptions);
		// The cached balance is shown at once and is overwritten when the User.getInfo reply
		// arrives.
		wallet_num.setText(shar.getString("money", ""));
		HashMap<String,String> map = new HashMap<>();
		map.put("action", "User.getInfo");
		map.put("uid", shar.getString("user_id", ""));
		map.put("token", shar.getString("token", ""));
		getData(map);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_recharge:
			AlertDialog.Builder builder = new AlertDialog.Builder(MyWalletActivity.this);
			final EditText editText = new EditText(MyWalletActivity.this);
			// Accepts digits with an optional decimal point, and the amount is sent exactly as
			// typed, for example "50.5".
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			builder.setTitle("请输入充值金额").setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// Only an empty field is rejected. Any other text is posted as money together
					// with the stored user_id.
					if (editText.getText().length() != 0){
						HashMap<String, String> map = new HashMap<>();
						map.put("action", "User.User_pay_money");
						map.put("uid", getSharedPreferences("user",
								Context.MODE_PRIVATE).getString("user_id", ""));
						map.put("money",editText.getText().toString());
						getData(map);
					}else{
						ToastView.makeTexts(context, "充值数值不能为空", 2000).show();
					}

				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();

			
			break;

		case R.id.deal_record:
			// 交易记录
			 Intent intent0 = new Intent(this,DealRecordActivity.class);
			 startActivity(intent0);
			
			break;

		case R.id.recharge_record:
			// 充值记录
			Intent intent1 = new Intent(this,RechargeRecordActivity.class);
			startActivity(intent1);
			
			
			break;
		default:
			break;
		}
	}


	private void getData(HashMap<String, String> map) {
		showDialog();
		new XUtilsRequest(context).PostRequest(Constant.Server, map,
				new XUtilsRequest.RequestResult() {
					@Override
					public void onSuccess(String request, JSONObject result)
							throws JSONException {
						if (result != null) {
							if (result.getInt("success") == 1) {
								// Both requests share this callback, so the reply is routed by the
								// action of the map passed to getData.
								if("User.User_pay_money".equals(map.get("action"))) {
									Intent intent = new Intent(context, Pay_OrderActivity.class);
									// The money and sn from data are forwarded to
									// Pay_OrderActivity, with desc set to "cz".
									intent.putExtra("money", result.getJSONObject("data").getString("money"));
									intent.putExtra("sn", result.getJSONObject("data").getString("sn"));
									intent.putExtra("desc","cz");
									startActivity(intent);
								} else {
									// commit writes synchronously, so the read from shar two lines
									// down already sees the new balance.
									edit.putString("money", result.getJSONObject("data").getString("money"));
									edit.commit();
									wallet_num.setText(shar.getString("money", ""));
								}
								
							} else {
								// Any other success value toasts the server's error_desc. The
								// dialog closes in both branches, but only when result is
								// non-null.
								ToastView.makeTexts(context,
										result.getString("error_desc"), 2000).show();
							}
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
	private void showDialog() {
		// A fresh dialog on every request, kept in dialog so closeDialog can dismiss it.
		dialog = new ProgressDialog(MyWalletActivity.this);// 创建ProgressDialog对象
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
