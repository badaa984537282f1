/*
 * Resets a forgotten password in two steps on a screen that reuses the registration layout.
 * Tapping the code button checks the phone number, makes a four-digit code on the device and posts
 * it with the number to the server. Once the server accepts, it starts a 60-second countdown on
 * that button. Submitting posts the phone, the typed code and the new password, but only after
 * check() finds both fields filled and the typed code equal to the one kept in code_num. The
 * shared TimeCount drives the button's label and clickability, and onDestroy cancels it.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.ToastView;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPassWordActivity extends Base2Activity implements View.OnClickListener {
    private EditText phone,code,password;
    private TextView btn_code,Submit;
    /**
     * Code made on the last send; it stays 0 until a code has been generated, which check() treats
     * as not yet requested.
     */
    private int code_num;
    private String phonenum;
    private LinearLayout lin1,lin2;
    /**
     * One countdown for the whole screen: 60000 ms in total, one tick per second, shared by the
     * send and submit paths.
     */
    private TimeCount time=new TimeCount(60000, 1000);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置为没有标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature is requested before setContentView because window features must be
        // set before any content is added.
        super.onCreate(savedInstanceState);
        // The registration layout is reused; its extra rows lin1 and lin2 are hidden below, and
        // the title, hint and button text are changed to fit password recovery.
        setContentView(R.layout.activity_register);
        InitView();
    }
    private void InitView(){
        ImageView back_icon=(ImageView)findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindPassWordActivity.this.finish();
                // overridePendingTransition is called right after finish() so the left-to-right
                // animation applies to this exit.
                overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);//actvity左向右进入效果
            }
        });
        TextView title=(TextView)findViewById(R.id.title);
        title.setText("找回密码");
        phone=(EditText) findViewById(R.id.phone);
        code=(EditText) findViewById(R.id.code);
        password=(EditText) findViewById(R.id.password);
        btn_code=(TextView) findViewById(R.id.btn_code);
        Submit=(TextView) findViewById(R.id.submit);
        Submit.setText("确定");
        password.setHint("请输入新密码");
        lin1=(LinearLayout) findViewById(R.id.lin1);
        lin2=(LinearLayout) findViewById(R.id.lin2);
        lin1.setVisibility(View.GONE);
        lin2.setVisibility(View.GONE);
        btn_code.setOnClickListener(this);
        Submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_code:
                phonenum=phone.getText().toString();
                // Accepts exactly 11 digits starting with 1, so a 12-digit entry or one starting
                // with 2 is rejected with a toast and focus goes back to the phone field.
                Pattern p = Pattern.compile("^1\\d{10}$");
                /*验证手机号 */
                if(p.matcher(phonenum).matches()){
                    // 四位验证码，取值 1000 到 9999
                    code_num=1000+new SecureRandom().nextInt(9000);
                    // The generated code travels in the request itself, so the server is told
                    // which value to deliver; check() later compares against this same code_num.
                    HashMap<String,String> map=new HashMap<String, String>();
                    map.put("action","User.verifyCode");
                    map.put("mobile",phonenum);
                    map.put("code",""+code_num);
                    new XUtilsRequest(this).PostRequest(Constant.Server, map, new XUtilsRequest.RequestResult() {
                        @Override
                        public void onSuccess(String request, final JSONObject result) throws JSONException {
                            if(result!=null){
                                // This reply reports its status inside data.code, unlike the reset
                                // reply below, which reads a top-level error field.
                                int error=result.getJSONObject("data").getInt("code");
                                if(error==0){
                                    Log.i("sendsueecss","FUCK");
                                    // The countdown starts only after the server accepts, and
                                    // onTick then keeps the button unclickable until it ends.
                                    time.start();
                                }
                                else {
                                    Toast.makeText(FindPassWordActivity.this,result.getString("error_desc"),Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        @Override
                        public void onFailure(String request, String ex) {
                            // Calling onFinish directly just restores the button label and makes
                            // it clickable again so the user can retry.
                            time.onFinish();
                        }
                    });
                }
                else{
                    Toast.makeText(this,"手机号码错误,请重新输入",Toast.LENGTH_SHORT).show();
                    phone.requestFocus();
                }
                break;
            case R.id.submit:
                HashMap<String,String> map=new HashMap<String, String>();
                map.put("action","Custom.forgot_pwd");
                map.put("mobile",phone.getText().toString());
                map.put("code",code.getText().toString());
                map.put("password",password.getText().toString());
                // The map is built before validation, but nothing is sent unless check() passes.
                if(check()){
                    new XUtilsRequest(this).PostRequest(Constant.Server, map, new XUtilsRequest.RequestResult() {
                        @Override
                        public void onSuccess(String request, final JSONObject result) throws JSONException {
                            if(result!=null){
                                int error=result.getInt("error");
                                if(error==0){
                                    Log.i("sendsueecss","FUCK");
                                    ToastView.makeTexts(FindPassWordActivity.this,"重设密码成功",2000).show();
                                    FindPassWordActivity.this.finish();
                                }
                                else {
                                    ToastView.makeTexts(FindPassWordActivity.this,result.getString("error_desc"),2000).show();
                                    // After a rejected reset the code button is made clickable
                                    // again so a new code can be requested.
                                    time.onFinish();
                                }
                            }
                        }
                        @Override
                        public void onFailure(String request, String ex) {
                            time.onFinish();
                        }
                    });
                    // The countdown starts right after posting, so the code button is locked while
                    // the reset request is pending.
                    time.start();
                }
                break;
        }
    }
    /**
     * Returns false with a toast for the first empty field (phone before password), and silently
     * when no code was generated or the typed code differs. For example, with code_num 4821 only
     * the text "4821" passes. The code field needs no emptiness check, since an empty string never
     * equals a four-digit number.
     */
    private boolean check(){
        String[] appdStrings={phone.getText().toString(),password.getText().toString()};
        for(int i=0;i<appdStrings.length;i++){
            String currentput=appdStrings[i];
            if(currentput.equals("")){
                switch (i){
                    case 0:
                        Toast.makeText(this,"请输入手机号码",Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(this,"请输入新密码",Toast.LENGTH_SHORT).show();
                        break;
                }
                return false;
            }
        }
        if(code_num!=0&&code.getText().toString().equals(""+code_num))
        {
            return true;
        }
        else {
            return false;
        }
    }
    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching btn_code after the activity is gone.
        time.cancel();
        super.onDestroy();
    }
    //重新发送验证码的倒计时
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            btn_code.setText("重新发送");
            btn_code.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            btn_code.setClickable(false);
            // Integer division shows whole seconds left; for example, 42500 ms displays as 42秒.
            btn_code.setText(millisUntilFinished /1000+"秒");
        }
    }
}
