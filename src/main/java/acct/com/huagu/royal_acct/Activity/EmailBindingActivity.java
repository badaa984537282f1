/*
 * Lets the user bind an email address. Tapping send_code posts User.bound_email to Constant.Server
 * with the stored user id and the typed address, showing a progress dialog meanwhile. On success,
 * the handler shows a notice to open the mailbox and activate, then closes the screen. A rejected
 * request shows the server's error_desc and leaves the screen open.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.ToastView;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailBindingActivity extends Base2Activity implements View.OnClickListener {

    private Context context = this;
    private TextView send_code;
    private EditText edit_email;
    private EditText edit_code;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emailbind);
        ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailBindingActivity.this.finish();
                EmailBindingActivity.this.overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.Setting_Email));
        send_code = (TextView) findViewById(R.id.send_code);
        edit_code = (EditText) findViewById(R.id.edit_code);
        edit_email = (EditText) findViewById(R.id.edit_email);
        send_code.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().currentActivity = this;

    }

    @Override
    public void onClick(View v) {
        // Only send_code is registered with this listener, so the switch has a single case.
        switch (v.getId()) {

            case R.id.send_code://发送邮件
                HashMap<String, String> map = new HashMap<>();
                map.put("action", "User.bound_email");
                map.put("uid", getSharedPreferences("user", MODE_PRIVATE).getString("user_id", ""));
                // The address is sent exactly as typed; on an error reply, the user sees the
                // server's error_desc.
                map.put("email", edit_email.getText().toString());
                getData(map);
                break;

        }
    }

    private void getData(HashMap<String, String> map) {
        showDialog();
        // A fresh Message is made per request and is sent at most once, from the success branch.
        final Message message = new Message();
        XUtilsRequest request = new XUtilsRequest(context);
        request.PostRequest(Constant.Server, map, new XUtilsRequest.RequestResult() {
            @Override
            public void onSuccess(String request, JSONObject result) throws JSONException {
                if (result != null) {
                    int success = result.getInt("success");
                    if (success == 1) {
                        // what = 1 is the only case the handler acts on.
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        ToastView.makeTexts(context, result.getString("error_desc")
                                , 2000).show();
                    }
                    // The dialog is closed for both success and error replies; onFailure closes it
                    // for failed requests.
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

    /**
     * Declared as a field so it is created with the activity on the main thread; its no-argument
     * constructor binds it to that thread's looper, where the toast and finish run.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastView.makeTexts(context, "邮件已发送成功，请前往邮箱点击激活", 2000).show();
                    // Finishing straight after the toast returns the user to the previous screen.
                    EmailBindingActivity.this.finish();
                    break;

            }
        }
    };

    private void showDialog() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载数据，请稍后~");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void closeDialog() {
        // isShowing is checked, so a second call after dismissal does nothing.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
