package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.ToastView;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import cn.jpush.android.api.JPushInterface;

import com.tencent.TIMManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends Base2Activity implements View.OnClickListener {
    private EditText mobile, password;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("登录");
        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_forget).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().currentActivity = this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                if (mobile.getText().toString().equals("")) {
                    ToastView.makeTexts(this, "请输入手机号码", 2000).show();
                    return;
                }
                if (password.getText().toString().equals("")) {
                    ToastView.makeTexts(this, "请输入密码", 2000).show();
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("action", "User.login");
                map.put("mobile", mobile.getText().toString());
                map.put("password", password.getText().toString());
                getData(map);
                break;
            case R.id.btn_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.btn_forget:
                startActivity(new Intent(this, FindPassWordActivity.class));
                break;
        }
    }

    private void getData(HashMap<String, String> map) {
        showDialog();
        new XUtilsRequest(this).PostRequest(Constant.Server, map, new XUtilsRequest.RequestResult() {
            @Override
            public void onSuccess(String request, JSONObject result) throws JSONException {
                closeDialog();
                if (result != null) {
                    if (result.getInt("success") == 1) {
                        JSONObject data = result.getJSONObject("data");
                        String user_id = data.getString("user_id");
                        SharedPreferences.Editor edit = getSharedPreferences("user", MODE_PRIVATE).edit();
                        edit.putString("user_id", user_id);
                        edit.putString("token", data.getString("token"));
                        edit.putString("nickname", data.optString("nickname"));
                        edit.putString("avatar", data.optString("avatar"));
                        edit.putString("mobile", data.optString("mobile"));
                        edit.putString("email", data.optString("email"));
                        edit.putInt("type", data.optInt("type"));
                        edit.putInt("integral", data.optInt("integral"));
                        edit.putString("money", data.optString("money"));
                        edit.commit();
                        MyApplication.getInstance().QQisLogin = true;
                        MyApplication.getInstance().tencent.setOpenId(user_id);
                        TIMManager.getInstance().login(user_id);
                        if (!getSharedPreferences("huagu", MODE_PRIVATE).getBoolean("notice_off", false)) {
                            JPushInterface.resumePush(getApplicationContext());
                        }
                        ToastView.makeTexts(LoginActivity.this, "登录成功", 2000).show();
                        finish();
                    } else {
                        ToastView.makeTexts(LoginActivity.this, result.getString("error_desc"), 2000).show();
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

    private void showDialog() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在登录，请稍后~");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
