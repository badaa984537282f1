/*
 * Runs a booking form that first requests a price quote and then submits an order, both as POSTs
 * to the same server through getData. Two maps carry the parameters: map2 for the quote and map
 * for the order, whose price and u_address fields are filled by the quote reply and by the city
 * picker. check blocks any request holding an empty value, which fixes the order of steps as quote
 * and address first, then submit. Each request runs behind a modal progress dialog.
 */
package acct.com.huagu.royal_acct.Fragment;

import acct.com.huagu.royal_acct.Activity.BespokeActivity;
import acct.com.huagu.royal_acct.Activity.MyOrderActivity;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Tool.GetPop;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.PercentLinearLayout;
import acct.com.huagu.royal_acct.View.widget.WheelView;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Bespoke_1Fragment extends Fragment implements View.OnClickListener,GetPop{
    private TextView nickname,address, submit_1,price,wheelOk,check_price;
    private EditText u_name, u_mobile,company;
    private PopupWindow window;
    private PercentLinearLayout address_layout;
    private View popview;
    private WheelView numberPicker;
    private ProgressDialog dialog;
    private String[] times={"1季度","半年","1整年"};
    /**
     * Order parameters. The empty strings seeded in onActivityCreated must all be replaced before
     * check lets the submission through.
     */
    private HashMap<String,String> map = new HashMap<>();
    /**
     * Quote parameters, holding only constant non-empty values, so the quote request is never
     * blocked by check.
     */
    private HashMap<String,String> map2 = new HashMap<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_1, null);
        nickname=(TextView)view.findViewById(R.id.nickname);
        u_mobile=(EditText)view.findViewById(R.id.u_mobile);
        u_name=(EditText)view.findViewById(R.id.u_name);
        company=(EditText) view.findViewById(R.id.company);
        address = (TextView) view.findViewById(R.id.address);
        submit_1 = (TextView) view.findViewById(R.id.submit_1);
        price = (TextView) view.findViewById(R.id.price);
        address_layout = (PercentLinearLayout) view.findViewById(R.id.address_layout);
        address = (TextView) view.findViewById(R.id.address);
        address_layout.setOnClickListener(this);
        check_price= (TextView) view.findViewById(R.id.check_price);
        check_price.setOnClickListener(this);
        nickname.setText(BespokeActivity.Name);
        submit_1.setOnClickListener(this);
        // Prefills the mobile field from the "user" preferences; with no saved value it starts
        // blank and must be typed before submit.
        u_mobile.setText(getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("mobile", ""));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Called after onCreateView, so the maps are filled before any click handler can read
        // them.
        super.onActivityCreated(savedInstanceState);
        map.put("action", "Order.create_order");
        // Without a saved token the value is "", and check(map) then rejects every submission.
        map.put("token",getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("token",""));
        map.put("sid", BespokeActivity.Id);
        map.put("u_name","");
        map.put("company", "");
        map.put("u_mobile", "");
        // work_type "1" distinguishes this form's quote and order requests from
        // Bespoke_0Fragment's "0".
        map.put("work_type", "1");
        map.put("u_address", "");
        // Left empty until a successful quote writes the server's price here, so submitting first
        // always fails check.
        map.put("price", "");
        map2.put("action", "Order.reference");
        map2.put("work_type", "1");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_layout:
                // This fragment becomes the GetPop receiver before showPop, so the picked city
                // comes back to onActivityResult (877) here.
                BespokeActivity.getInstance().Initcity_select(this);
                BespokeActivity.getInstance().showPop(v);
                break;
            case R.id.check_price:
                if (check(map2)) {
                    Log.i("check", "后");
                    getData(map2);
                }
                break;
            case R.id.submit_1:
                // Fields are copied from the inputs on every press, so the latest text is what
                // gets validated and sent.
                map.put("action", "Order.create_order");
                map.put("company", company.getText().toString());
                map.put("u_name", u_name.getText().toString());
                map.put("u_mobile", u_mobile.getText().toString());
                map.put("u_name", u_name.getText().toString());
                Log.i("check", "前");
                // Passes only once every value in map is non-empty, which requires a quote, a
                // chosen address and filled name, company and mobile fields.
                if (check(map)) {
                    Log.i("check", "后");
                    getData(map);
                }
                break;

            case R.id.Order_timeSelect_pop_ok:
                if (window.isShowing()) {
                    window.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The map argument decides how the reply is handled; the outer field, reached as
     * Bespoke_1Fragment.this.map, is where a quoted price is stored.
     */
    private void getData(final HashMap<String, String> map) {
        showDialog();
        XUtilsRequest xUtilsRequest=new XUtilsRequest(getActivity());
        xUtilsRequest.PostRequest(Constant.Server,map,new XUtilsRequest.RequestResult() {
            @Override
            public void onSuccess(String request, JSONObject result) throws JSONException {
                if(result!=null&&getActivity()!=null){
                    int error=result.getInt("error");
                    if(error==0){
                        // A quote reply carries data.price; any other successful action is treated
                        // as the order having been created.
                        if("Order.reference".equals(map.get("action"))){
                            Double pri=Double.parseDouble(result.getJSONObject("data").getString("price"));
                            // Example: a price of "88.5" displays as "88.5", while "88" displays
                            // as "88.0"; the order map keeps the server's string unchanged.
                            price.setText(pri+"");
                            Bespoke_1Fragment.this.map.put("price",result.getJSONObject("data").getString("price"));
                        }else{
                            Toast.makeText(getActivity(),"自助订单提交成功，请耐心等待会计师接单",Toast.LENGTH_SHORT).show();
                            getActivity().startActivity(new Intent(getActivity(),MyOrderActivity.class));
                            // Finishing the host activity after opening MyOrderActivity takes the
                            // user away from the completed form.
                            getActivity().finish();

                        }
                        closeDialog();
                    }else{
                        // On a non-zero error the server's error_desc is toasted and no parameters
                        // change, so a retry resends the same values unless fields are edited.
                        Toast.makeText(getActivity(),result.getString("error_desc"),Toast.LENGTH_SHORT).show();
                        closeDialog();
                    }
                }
            }

            @Override
            public void onFailure(String request, String ex) {
                // A transport failure only closes the dialog and shows nothing to the user.
                closeDialog();
            }
        });
    }

    // Returns false as soon as any request parameter is empty
    private boolean check(HashMap<String,String> map) {
        // Iteration order is unspecified, so the logged key is just the first empty one met.
        for (String key:map.keySet()
             ) {
            if(map.get(key).equals("")){
                Log.i("checkfalse",key);

                return false;
            }
        }
        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 877 returns the picked city as "name" and "id"; without an Intent the
            // address shown and stored is left as it was.
            case 877:
                if(data!=null){
                    address.setText(data.getStringExtra("name"));
                    map.put("u_address",data.getStringExtra("id"));
                }
                break;
            default:
                break;
        }
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void showPop(View v,int Type) {

        // A new window is built on each call; content and display are set only for Type 1, as a
        // full-screen popup centred on v.
        window = new PopupWindow(getActivity());// 设置PopUpWindow;

        if(Type==1){
            window.setContentView(popview);
            window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            window.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            // Neither focusable nor closed by outside touches, so the popup stays until the
            // Order_timeSelect_pop_ok click dismisses it.
            window.setFocusable(false);

            window.setBackgroundDrawable(new BitmapDrawable());
            window.setOutsideTouchable(false);// 设置是否允许在外点击使其消失



            window.showAtLocation(v, Gravity.CENTER, 0, 0);
        }

    }
    /**
     * Blocks the form during a request: the dialog ignores outside touches and is closed by
     * closeDialog on failure or on a non-null reply while the fragment is attached.
     */
    private void showDialog() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在加载数据，请稍后~");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void closeDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void getCityName(String name, String id) {
        address.setText(name);
        map.put("u_address",id);
    }
}
