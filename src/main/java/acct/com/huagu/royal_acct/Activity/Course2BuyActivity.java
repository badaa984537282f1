/*
 * Confirms the purchase of one course and creates its order. The College passed in under "data"
 * fills in the title and price. Tapping pay_ding posts Order.vedio_order, and a successful reply
 * opens Pay_OrderActivity with the new order's amount and number, then closes this screen.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.Entity.College;
import acct.com.huagu.royal_acct.Entity.SPOrder;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Course2BuyActivity extends Activity implements View.OnClickListener, XUtilsRequest.RequestResult {

    private ImageView back;
    private TextView title;
    private TextView pay_ding;
    private TextView course_title;
    private TextView course_price;
    private College college;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course2_buy);
        Intent intent =getIntent();
        // The extra must be present: InitView dereferences college straight away.
        college = (College) intent.getSerializableExtra("data");
        InitView();
    }

    private void InitView() {
        back = (ImageView)findViewById(R.id.back_icon);
        course_title = (TextView) findViewById(R.id.course_title);
        course_price = (TextView) findViewById(R.id.course_price);
        title = (TextView) findViewById(R.id.title);
        pay_ding = (TextView) findViewById(R.id.pay_ding);
        title.setText("购买课程");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Course2BuyActivity.this.finish();
            }
        });
        course_title.setText(college.getTitle());
        // The price is shown as delivered with the yuan sign appended, so "99" becomes "99元".
        course_price.setText(college.getPrice()+"元");
        pay_ding.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click on a registered view creates an order; only pay_ding is registered.
        CreateOrder();
    }

    public void CreateOrder(){
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "Order.vedio_order");
        map.put("vedio_id", college.getId());
        map.put("uid", this.getSharedPreferences("user", MODE_PRIVATE).getString("user_id", ""));
        // The price sent is the one carried in the College extra.
        map.put("price", college.getPrice());
        XUtilsRequest request = new XUtilsRequest(this);
        request.PostRequest(Constant.url, map, this);
    }

    @Override
    public void onSuccess(String request, JSONObject result) throws JSONException {
        // If success is not 1, nothing happens, and failures are only logged, so the user stays on
        // this screen.
        if (result.getInt("success") == 1) {
            SPOrder spo = JSON.parseObject(result.getString("data"),SPOrder.class);
            Intent intent = new Intent(this,Pay_OrderActivity.class);
            // money comes from the order the server returned, not from the College, so the payment
            // screen shows the server's amount.
            intent.putExtra("money",spo.getPrice()+"");
            intent.putExtra("sn",spo.getOrder_sn());
            intent.putExtra("desc",college.getTitle());
            intent.putExtra("skip","12");
            // The payment result goes on to CourseDescriptionActivity, which asked for it.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            // Finishing here means Back from the payment screen goes to the course description,
            // not to this screen.
            finish();
        }

    }

    @Override
    public void onFailure(String request, String ex) {
        Log.e("1sss","sssss:"+request);
    }

}
