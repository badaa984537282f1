package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.View.CircleImageView;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人信息
 */
public class MyInfoActivity extends Base2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("个人信息");
        SharedPreferences shar = getSharedPreferences("user", MODE_PRIVATE);
        CircleImageView avatar = (CircleImageView) findViewById(R.id.avatar);
        TextView nickname = (TextView) findViewById(R.id.nickname);
        TextView mobile = (TextView) findViewById(R.id.mobile);
        ImageLoader.getInstance().displayImage(Constant.Server_URL + shar.getString("avatar", ""), avatar, MyApplication.avateroptions);
        String name = shar.getString("nickname", "");
        nickname.setText(TextUtils.isEmpty(name) ? "无昵称" : name);
        mobile.setText(shar.getString("mobile", ""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().currentActivity = this;
    }
}
