/*
 * Collects an order form for work type 7 and sends it to Constant.Server in two steps: a quote
 * with action Order.reference, then the order with action Order.create_order. Two field maps hold
 * the request parameters, map for the order and map2 for the quote, and onActivityCreated seeds
 * both. The time wheel writes a period value into map's services_time. The city picker run by
 * BespokeActivity writes the address id into both maps. A successful quote shows the unit price
 * multiplied by that period and stores the unit price in map. Because check refuses any map
 * holding an empty value, an order goes out only once a period, an address, a quote and the text
 * fields are set. A successful order opens MyOrderActivity and finishes the host activity.
 */
package acct.com.huagu.royal_acct.Fragment;

import acct.com.huagu.royal_acct.Activity.BespokeActivity;
import acct.com.huagu.royal_acct.Activity.MyOrderActivity;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Tool.GetPop;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.PercentLinearLayout;
import acct.com.huagu.royal_acct.View.widget.OnWheelChangedListener;
import acct.com.huagu.royal_acct.View.widget.WheelView;
import acct.com.huagu.royal_acct.View.widget.adapters.ArrayWheelAdapter;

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

/**
 * Handles clicks for its own views and popup buttons, and implements GetPop so BespokeActivity's
 * city picker can hand back the chosen address.
 */
public class Bespoke_7Fragment extends Fragment implements View.OnClickListener, GetPop {
    private TextView nickname, address, submit_1, price, services_time, check_price;
    private EditText company, u_name, u_mobile;
    private PercentLinearLayout time_layout, address_layout;
    private ProgressDialog dialog;
    private PopupWindow window;
    private View popview;
    private TextView wheelOk;
    private WheelView numberPicker;
    /**
     * Parameters of the Order.create_order request. It also keeps services_time, which the quote
     * reply reads when computing the displayed total.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * Parameters of the Order.reference quote request. Unlike map, it never carries the chosen
     * period.
     */
    private HashMap<String, String> map2 = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_7, null);
        nickname = (TextView) view.findViewById(R.id.nickname);
        u_mobile = (EditText) view.findViewById(R.id.u_mobile);
        u_name = (EditText) view.findViewById(R.id.u_name);
        company = (EditText) view.findViewById(R.id.company);
        address = (TextView) view.findViewById(R.id.address);
        submit_1 = (TextView) view.findViewById(R.id.submit_1);
        price = (TextView) view.findViewById(R.id.price);
        services_time = (TextView) view.findViewById(R.id.services_time);
        check_price = (TextView) view.findViewById(R.id.check_price);
        check_price.setOnClickListener(this);
        nickname.setText(BespokeActivity.Name);
        time_layout = (PercentLinearLayout) view.findViewById(R.id.time_layout);
        time_layout.setOnClickListener(this);
        address_layout = (PercentLinearLayout) view.findViewById(R.id.address_layout);
        address = (TextView) view.findViewById(R.id.address);
        address_layout.setOnClickListener(this);
        submit_1.setOnClickListener(this);
        // The mobile number is prefilled from the "user" preferences, with "" when none is stored.
        // It is read again from the field at submit time.
        u_mobile.setText(getActivity().getSharedPreferences("user",Context.MODE_PRIVATE).getString("mobile",""));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        map.put("action", "Order.create_order");
        // A missing stored token becomes "", and check then blocks every order.
        map.put("token", getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", ""));
        map.put("sid", BespokeActivity.Id);
        // Empty values act as "not yet filled" markers for check. Each must be replaced before
        // submit_1 sends anything.
        map.put("u_name", "");
        map.put("company", "");
        map.put("u_mobile", "");
        map.put("work_type", "7");
        map.put("u_address", "");
        // services_time is filled only by the time wheel, and price only by a successful quote.
        map.put("services_time", "");
        map.put("price", "");


        // map2 holds only action and work_type; picking an address adds a required key to it. The
        // price button also waits for map's services_time, which only the time picker sets.
        map2.put("action", "Order.reference");
        map2.put("work_type", "7");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_layout:
                popview = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_order_timepicker, null);
                wheelOk = (TextView) popview.findViewById(R.id.Order_timeSelect_pop_ok);
                numberPicker = (WheelView) popview.findViewById(R.id.Order_timeSelect_pop_picker);
                wheelOk.setOnClickListener(this);
                // The wheel lists Constant.times, and opening it selects index 0, which the next
                // line stores as "3".
                numberPicker.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), Constant.times));
                services_time.setText(Constant.times[0]);
                map.put("services_time", "3");
                // Reopening the wheel blanks the quote. A total computed for one period can't be
                // submitted after switching to another without pressing check price again.
                map.put("price", "");
                price.setText("");
                numberPicker.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        services_time.setText(Constant.times[newValue]);
                        // Index to value: 0 gives (0+1)*3 = "3" and 1 gives "6". Index 2 is
                        // special-cased to "12", where the formula would give "9".
                        if (newValue == 2) {
                            map.put("services_time", "12");
                        }else
                            map.put("services_time", (newValue + 1) * 3 + "");
                    }
                });
                showPop(v, 1);
                break;
            case R.id.address_layout:
                // BespokeActivity shows its city picker, and the choice comes back through
                // getCityName.
                BespokeActivity.getInstance().Initcity_select(this);
                BespokeActivity.getInstance().showPop(v);
                break;
            case R.id.Order_timeSelect_pop_ok:
                // window was created by showPop together with this ok button, so it is set
                // whenever this branch runs.
                if (window.isShowing()) window.dismiss();
                break;
            case R.id.check_price:
                // The quote request itself never sends the period. The server's price is
                // multiplied by services_time only when the reply arrives.
                if (check(map2) && !map.get("services_time").equals("")) {
                    Log.i("check", "后");
                    getData(map2);
                }
                break;
            case R.id.submit_1:
                // Resetting the action makes getData's reply branch treat the answer as an order
                // result. The text fields are read at the moment of the click.
                map.put("action", "Order.create_order");
                map.put("company", company.getText().toString());
                map.put("u_name", u_name.getText().toString());
                map.put("u_mobile", u_mobile.getText().toString());
                map.put("u_name", u_name.getText().toString());
                Log.i("check", "前");
                // Besides the text fields, this requires an address and a price, so a successful
                // quote must come first.
                if (check(map)) {
                    Log.i("check", "后");
                    getData(map);
                }


                break;
        }
    }

    /**
     * Posts the given map and picks how to handle the reply from that map's action. The parameter
     * shadows the field, so writes to the order map go through Bespoke_7Fragment.this.map.
     */
    private void getData(final HashMap<String, String> map) {
        showDialog();
        new XUtilsRequest(getActivity()).PostRequest(Constant.Server, map, new XUtilsRequest.RequestResult() {
            @Override
            public void onSuccess(String request, JSONObject result) throws JSONException {
                // The reply is dropped when it is null or the fragment has been detached and
                // getActivity returns null.
                if (result != null && getActivity() != null) {
                    int error = result.getInt("error");
                    if (error == 0) {
                        if ("Order.reference".equals(map.get("action"))) {
                            double oprice = Double.parseDouble(result.getJSONObject("data").getString("price"));
                            // services_time is set, since the price button asks only once the wheel
                            // has been opened. Example: price "100" with services_time "6"
                            // displays "100×6=600.0".
                            Double pri = Integer.parseInt(Bespoke_7Fragment.this.map.get("services_time")) * oprice;
                            price.setText(result.getJSONObject("data").getString("price") + "×" + Bespoke_7Fragment.this.map.get("services_time") + "=" + pri);
                            // The raw unit price from the reply is stored, not the product shown
                            // on screen. With "100" and period "6" the order carries price "100".
                            Bespoke_7Fragment.this.map.put("price", result.getJSONObject("data").getString("price"));
                        } else {
                            Toast.makeText(getActivity(), "自助订单提交成功，请耐心等待会计师接单", Toast.LENGTH_SHORT).show();
                            // After a successful order the user is sent to MyOrderActivity and the
                            // host activity finishes.
                            getActivity().startActivity(new Intent(getActivity(), MyOrderActivity.class));
                            getActivity().finish();

                        }
                        closeDialog();
                    } else {
                        Toast.makeText(getActivity(), result.getString("error_desc"), Toast.LENGTH_SHORT).show();
                        closeDialog();
                    }
                }
            }

            @Override
            public void onFailure(String request, String ex) {
                closeDialog();
            }
        });
    }

    /**
     * Looks only at keys already in the map and stops at the first empty value, logging that key
     * under "checkfalse". Keys never put are not demanded, and an empty map returns true.
     */
    private boolean check(HashMap<String, String> map) {
        for (String key : map.keySet()) {
            if (map.get(key).equals("")) {
                Log.i("checkfalse", key);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 877 delivers the "name" and "id" extras and updates both maps exactly
            // as getCityName does. A null intent leaves them unchanged.
            case 877:
                if (data != null) {
                    address.setText(data.getStringExtra("name"));
                    map.put("u_address", data.getStringExtra("id"));
                    map2.put("address", data.getStringExtra("id"));
                }
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void showPop(View v, int Type) {
        window = new PopupWindow(getActivity());
        if (Type == 1) {
            window.setContentView(popview);
            // With focus and outside touches off, only the ok button closes the popup.
            window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            window.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            window.setFocusable(false);
            window.setBackgroundDrawable(new BitmapDrawable());
            // 注意    要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
            window.setOutsideTouchable(false);
            window.showAtLocation(v, Gravity.CENTER, 0, 0);
        }

    }

    /**
     * Every request creates a new dialog in the field, and closeDialog dismisses whichever one is
     * current.
     */
    private void showDialog() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在加载数据，请稍后~");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    @Override
    public void getCityName(String name, String id) {
        address.setText(name);
        map.put("u_address", id);
        map2.put("address", id);
    }
}
