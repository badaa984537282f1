/*
 * Registers a new account by phone number. Tapping the code button checks the number, makes a
 * four-digit code on the device, and posts it with the number through XUtilsRequest. If the
 * reply's data.code is 0, the code is cached and the 60-second TimeCount starts, which keeps the
 * button locked. Tapping submit runs check() first: the terms box must be ticked, all four fields
 * filled, the typed code equal to the cached one, and both passwords equal. Only then is
 * User.register posted. The cache, the timer and the view fields are shared by these click paths
 * and callbacks.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.ACache;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.ToastView;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends Base2Activity implements View.OnClickListener {
    private TextView btn_code, Submit, jump_rules;//发送验证码按钮，提交注册按钮，查看条款按钮
    private EditText phone, password, password2, code, invite_code;//手机号码，密码，再次输入密码，验证码,邀请码
    private CheckBox is_agree;//同意
    /**
     * Counts down 60000 ms in 1000 ms steps, so the code button shows about 60 seconds of
     * remaining time before it can be tapped again.
     */
    private TimeCount time = new TimeCount(60000, 1000);// 1分钟倒计时发送验证码
    /**
     * Kept in a field so the asynchronous success callback caches the same value that was posted.
     */
    private int code_num;
    private String phonenum;//手机号码
    /**
     * Holds the last confirmed code under the key "code"; check() reads it back to compare with
     * what the user typed.
     */
    ACache cache;//缓存验证码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, as Android requires window features to be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        InitView();
        cache = ACache.get(this);//存储验证码
    }

    /**
     * 初始化view
     */
    private void InitView() {
        ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish followed by overridePendingTransition replaces the default exit animation
                // with a slide.
                finish();
                overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
            }
        });
        TextView title = (TextView)findViewById(R.id.title);
        title.setText("注册");
        phone = (EditText) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
        password = (EditText) findViewById(R.id.password);
        password2 = (EditText) findViewById(R.id.password2);
        invite_code = (EditText) findViewById(R.id.invite_code);
        btn_code = (TextView) findViewById(R.id.btn_code);
        Submit = (TextView) findViewById(R.id.submit);
        is_agree=(CheckBox) findViewById(R.id.is_agree);
        jump_rules=(TextView)findViewById(R.id.jump_rules);
        btn_code.setOnClickListener(this);
        Submit.setOnClickListener(this);
        jump_rules.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jump_rules:
                startActivity(new Intent(RegisterActivity.this, AboutRulesActivity.class).putExtra("xieyi", 0));
                break;
            case R.id.submit:
                // The map is built before check(); if check() fails it is dropped and nothing is
                // sent. The invite code goes out as "salesman" and is never checked, so it may be
                // empty.
                HashMap<String, String> map = new HashMap<>();
                map.put("action", "User.register");
                map.put("mobile", phone.getText().toString());
                map.put("code", code.getText().toString());
                map.put("password", password.getText().toString());
                map.put("salesman",invite_code.getText().toString());
                if(check()){
                  new XUtilsRequest(this).PostRequest(Constant.Server, map, new XUtilsRequest.RequestResult() {
                  @Override
                    public void onSuccess(String request, JSONObject result) throws JSONException {
                    if (result != null) {
                        // Register replies carry their status in the top-level "error", where 0
                        // means success; any other value shows the server's error_desc and keeps
                        // the screen open.
                        int error = result.getInt("error");
                        if (error == 0) {
                            ToastView.makeTexts(RegisterActivity.this,"注册成功",1500).show();
                            finish();
                        } else {
                            ToastView.makeTexts(RegisterActivity.this, result.getString("error_desc"),2000).show();
                                }
                            }
                        }

                    @Override
                       public void onFailure(String request, String ex) {
                         time.onFinish();
                            }
                        });
                    time.start();
                }
                break;
            case R.id.btn_code:
                phonenum = phone.getText().toString();
                // Accepts exactly eleven digits starting with 1. A ten-digit string, a space, or a
                // leading 2 fails, which shows the error toast and puts focus back on the phone
                // field.
                Pattern p = Pattern.compile("^1\\d{10}$");
                if (p.matcher(phonenum).matches()) {
                    // 1000~9999 之间的随机验证码
                    code_num = 1000 + new SecureRandom().nextInt(9000);
                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("action", "User.verifyCode");
                    map1.put("mobile", phonenum);
                    // The generated code itself is posted along with the number, as a decimal
                    // string.
                    map1.put("code",code_num+"");
                            new XUtilsRequest(this).PostRequest(Constant.Server, map1, new XUtilsRequest.RequestResult() {
                                @Override
                                public void onSuccess(String request, JSONObject result) throws JSONException {
                                    if (result != null) {
                                        // Unlike the register reply, this status is read from
                                        // data.code, where 0 means sent. A reply with no "data"
                                        // object makes getJSONObject throw JSONException out of
                                        // the callback.
                                        int  error = result.getJSONObject("data").getInt("code");
                                        if (error == 0) {
                                            Log.i("sendsueecss","FUCK");
                                            // Only a confirmed send is cached (with 1800 as its
                                            // save time) and starts the lockout. A refused send
                                            // leaves any earlier cached code in place and the
                                            // button usable.
                                            cache.put("code", code_num + "", 1800);
                                            time.start();
                                        } else {
                                            Toast.makeText(RegisterActivity.this,result.getString("error_desc"),Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(String request, String ex) {
                                    // For this request the timer has not been started yet, so this
                                    // only sets the button to its resend text and keeps it
                                    // clickable.
                                    time.onFinish();
                                }
                            });
                } else {
                    Toast.makeText(this, "手机号码错误,请重新输入", Toast.LENGTH_SHORT).show();
                    phone.requestFocus();
                }
                break;
        }
    }

    /**
     * 判断输入是否正确
     */
    private boolean check() {
        // Stays false on every early return; only the path that passes all checks sets it to true.
        boolean ok=false;
        if(is_agree.isChecked()){
        // The array order decides which prompt wins: with both phone and password empty, only the
        // phone prompt is shown.
        String[] appdStrings = new String[]{phone.getText().toString(), code.getText().toString(), password.getText().toString(), password2.getText().toString()};
        for (int i = 0; i < appdStrings.length; i++) {
            if (appdStrings[i].equals("")) {
                switch (i) {
                    case 0:
                        Toast.makeText(this, getResources().getString(R.string.Enter_phone), Toast.LENGTH_SHORT).show();
                        return ok;
                    case 1:
                        Toast.makeText(this, getResources().getString(R.string.prompt_code), Toast.LENGTH_SHORT).show();
                        return ok;
                    case 2:
                        Toast.makeText(this, getResources().getString(R.string.prompt_password), Toast.LENGTH_SHORT).show();
                        return ok;
                    case 3:
                        Toast.makeText(this, getResources().getString(R.string.prompt_password_again), Toast.LENGTH_SHORT).show();
                        return ok;
                }
            }
        }
        // 判断验证码是否相同
        if (!code.getText().toString().equals(cache.getAsString("code"))) {
            Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
            return ok;
        }
        // 两次密码是否相同
        if (!appdStrings[3].equals(appdStrings[2])) {
            Toast.makeText(this, "两次密码设置不一致", Toast.LENGTH_SHORT).show();
            return ok;
        }
        ok=true;
        return ok;
        }
        else{
            // An unticked terms box stops every other check from running.
            Toast.makeText(this,"请认真阅读条款并同意",Toast.LENGTH_SHORT).show();
            return ok;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks so onTick and onFinish no longer update btn_code after the activity
        // is destroyed.
        time.cancel();
        super.onDestroy();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

        }

        @Override
        public void onFinish() {
            // Runs when the countdown ends, and also when a request callback calls it directly.
            btn_code.setText("重新发送");
            btn_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_code.setClickable(false);
            // Integer division drops the fraction, so 45500 ms remaining shows as 45秒.
            btn_code.setText(millisUntilFinished / 1000 + "秒");

        }
    }
}
