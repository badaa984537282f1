/*
 * Shows an order to pay, from the intent extras "money", "sn" and "desc", and runs an Alipay
 * PayTask when the pay button is tapped. When the SDK returns status "9000", the screen sends
 * "Order.pay" with the same sn to the server. If the server reports success, it sets result code
 * 1201 and finishes, so the calling screen can react. A server error shows error_desc and keeps
 * the screen open. Any other SDK status only marks the page as unpaid. getData opens the progress
 * dialog and both request callbacks close it.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.ToastView;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面：订单、充值、课程
 */
public class Pay_OrderActivity extends Base2Activity {
    /**
     * money and sn go unchanged into both the payment string and the server call; desc is either a
     * short code or text to show as is.
     */
    private String money, sn, desc;
    private TextView pay_status;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("支付");
        money = getIntent().getStringExtra("money");
        sn = getIntent().getStringExtra("sn");
        desc = getIntent().getStringExtra("desc");
        TextView pay_sn = (TextView) findViewById(R.id.pay_sn);
        TextView pay_money = (TextView) findViewById(R.id.pay_money);
        TextView pay_desc = (TextView) findViewById(R.id.pay_desc);
        pay_status = (TextView) findViewById(R.id.pay_status);
        pay_sn.setText(sn);
        pay_money.setText("￥" + money);
        // For example, "cz" shows 充值 and "dj" shows 订单. Any other value, null included, falls to
        // the last branch and is shown as given.
        if ("cz".equals(desc)) {
            pay_desc.setText("充值");
        } else if ("dj".equals(desc)) {
            pay_desc.setText("订单");
        } else {
            pay_desc.setText(desc);
        }
        TextView btn_pay = (TextView) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the order string from sn and money; for example, sn "A1" and money "10"
                // give "out_trade_no=A1&total_amount=10". payV2 returns only when the payment flow
                // ends, with its outcome as a map.
                Map<String, String> result = new PayTask(Pay_OrderActivity.this)
                        .payV2("out_trade_no=" + sn + "&total_amount=" + money, true);
                // Only this exact string continues to the server. Any other status takes the else
                // branch, and so does a missing key, because "9000".equals(null) is false.
                if ("9000".equals(result.get("resultStatus"))) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("action", "Order.pay");
                    map.put("sn", sn);
                    getData(map);
                } else {
                    pay_status.setText("未完成支付");
                    ToastView.makeTexts(Pay_OrderActivity.this, "未完成支付", 2000).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().currentActivity = this;
    }

    /**
     * Posts map to Constant.Server and opens the dialog first, so it covers the screen while the
     * request is running.
     */
    private void getData(HashMap<String, String> map) {
        showDialog();
        new XUtilsRequest(this).PostRequest(Constant.Server, map, new XUtilsRequest.RequestResult() {
            @Override
            public void onSuccess(String request, JSONObject result) throws JSONException {
                closeDialog();
                // A null result has already closed the dialog and does nothing more.
                if (result != null) {
                    if (result.getInt("success") == 1) {
                        // The result code is set before finish so that the caller receives it.
                        setResult(1201);
                        ToastView.makeTexts(Pay_OrderActivity.this, "支付成功", 2000).show();
                        finish();
                    } else {
                        ToastView.makeTexts(Pay_OrderActivity.this, result.getString("error_desc"), 2000).show();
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

    /**
     * Each call creates a new dialog and replaces the field, so closeDialog only ever dismisses
     * the latest one.
     */
    private void showDialog() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在提交，请稍后~");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Does nothing when no dialog has been shown or when it has already been dismissed.
     */
    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
