/*
 * Restores the do-not-disturb box from the "huagu" preferences. On each change it saves the new
 * state, then stops push when the box is checked and resumes it when unchecked. The stored flag
 * and the push state change together only through this listener.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

/**
 * Do-not-disturb: the box is kept as "notice_off" in the "huagu" preferences and stops or resumes
 * push.
 */
public class SettingNoticeActivity extends Base2Activity {
	private CheckBox notice_off;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_notice);
		ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingNoticeActivity.this.finish();
				SettingNoticeActivity.this.overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("消息设置");
		final SharedPreferences shar = getSharedPreferences("huagu", MODE_PRIVATE);
		notice_off = (CheckBox) findViewById(R.id.notice_off);
		// Reads false, meaning push stays on, when the flag was never saved. It is set before the
		// listener is attached, so restoring the box neither writes the flag again nor calls push.
		notice_off.setChecked(shar.getBoolean("notice_off", false));
		notice_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes synchronously, so the flag is stored before push is switched.
				shar.edit().putBoolean("notice_off", isChecked).commit();
				if (isChecked) {
					JPushInterface.stopPush(getApplicationContext());
				} else {
					JPushInterface.resumePush(getApplicationContext());
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.getInstance().currentActivity = this;
	}
}
