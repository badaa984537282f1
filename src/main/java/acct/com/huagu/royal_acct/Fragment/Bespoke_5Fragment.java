/*
 * A booking form for order type 5 that collects contact details, a service period and a city, gets
 * a unit price quote, and submits the order to Constant.Server. map builds the order creation
 * request and map2 the quote request. Clicks, the period wheel and the city result write into
 * them, and check() rejects a map with any empty value. The quote also waits for a chosen period,
 * and its reply is shown as unit price times months. Submit needs the period, the city, the quoted
 * price and the text fields.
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
import android.app.Activity;
import android.app.ProgressDialog;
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
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Bespoke_5Fragment extends Fragment implements View.OnClickListener, GetPop {

    private PercentLinearLayout time_layout, address_layout;
    private EditText u_mobile, u_name, company;
    private TextView address, submit_1, check_price, price, services_time;
    private TextView nickname;
    private PopupWindow window;
    private TextView wheelOk;
    private View popview;
    private WheelView numberPicker;
    private ProgressDialog dialog;
    /**
     * Body of the order creation request. services_time holds the period in months as a string,
     * and price holds the quoted unit price, not the total.
     */
    private HashMap<String, String> map = new HashMap<String, String>();
    /**
     * Body of the quote request. It carries no period: the period is only used locally to multiply
     * the returned unit price.
     */
    private HashMap<String, String> map2 = new HashMap<String, String>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout params are not applied against
        // the container.
        View view = inflater.inflate(R.layout.fragment_5, null);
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
        submit_1.setOnClickListener(this);
        nickname.setText(BespokeActivity.Name);
        time_layout = (PercentLinearLayout) view.findViewById(R.id.time_layout);
        time_layout.setOnClickListener(this);
        address_layout = (PercentLinearLayout) view.findViewById(R.id.address_layout);
        address = (TextView) view.findViewById(R.id.address);
        address_layout.setOnClickListener(this);
        // Prefills the phone number saved under "mobile" in the "user" preferences, or an empty
        // string if none was saved.
        u_mobile.setText(getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE).getString("mobile", ""));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        map.put("action", "Order.create_order");
        // The session token comes from the "user" preferences, the same place as the prefilled
        // phone number.
        map.put("token", getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE).getString("token", ""));
        map.put("sid", BespokeActivity.Id);
        map.put("u_name", "");
        map.put("company", "");
        map.put("u_mobile", "");
        map.put("work_type", "5");
        map.put("u_address", "");
        // Empty until the period wheel is opened. This keeps submit blocked and also blocks the
        // price button.
        map.put("services_time", "");
        map.put("price", "");
        // map2 holds only action and work_type until an address is chosen. The price button also
        // waits for map's services_time, which only the time picker sets.
        map2.put("action", "Order.reference");
        map2.put("work_type", "5");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_price:
                // The services_time test guarantees a numeric period before the reply is
                // multiplied in getData.
                if (check(map2) && !map.get("services_time").equals("")) {
                    Log.i("check", "后");
                    getData(map2);
                }
                break;
            case R.id.submit_1:
                // Text fields are read only at click time. Any field left empty makes check() fail
                // and nothing is sent.
                map.put("action", "Order.create_order");
                map.put("company", company.getText().toString());
                map.put("u_name", u_name.getText().toString());
                map.put("u_mobile", u_mobile.getText().toString());
                map.put("u_name", u_name.getText().toString());
                Log.i("check", "前");
                if (check(map)) {
                    Log.i("check", "后");
                    getData(map);
                }
                break;
            case R.id.Order_timeSelect_pop_ok:

                // window is the popup created by showPop for the period wheel, and this OK button
                // exists only inside it.
                if (window.isShowing()) {

                    window.dismiss();
                }
                break;
            case R.id.address_layout:
                // Opens the host activity's city picker, which reports back to onActivityResult (877).
                BespokeActivity.getInstance().Initcity_select(this);
                BespokeActivity.getInstance().showPop(v);
                break;
            case R.id.time_layout:
                // Each open builds a fresh popup and wheel, so listeners from earlier popups are
                // not reused.
                popview = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_order_timepicker, null);
                wheelOk = (TextView) popview.findViewById(R.id.Order_timeSelect_pop_ok);
                numberPicker = (WheelView) popview.findViewById(R.id.Order_timeSelect_pop_picker);
                wheelOk.setOnClickListener(this);
                numberPicker.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), Constant.times));
                services_time.setText(Constant.times[0]);
                // Opening the wheel selects the first period, 3 months, and clears the quoted
                // price, so a new quote is needed before submit.
                map.put("services_time", "3");
                map.put("price", "");
                price.setText("");
                numberPicker.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        services_time.setText(Constant.times[newValue]);
                        // Indexes map to months as 0 to 3 and 1 to 6. The formula alone would give
                        // 9 for index 2, so that index is set to 12 explicitly.
                        if (newValue == 2) {
                            map.put("services_time", "12");
                        } else {
                            map.put("services_time", "" + ((newValue + 1) * 3));
                        }

                    }
                });
                showPop(v, 1);
                break;
        }
    }

    private void getData(final HashMap<String, String> params) {
        showDialog();
        XUtilsRequest request = new XUtilsRequest(getActivity());
        request.PostRequest(Constant.Server, params, new XUtilsRequest.RequestResult() {
            @Override
            public void onSuccess(String request, JSONObject result) throws JSONException {
                // A null result or a fragment that is no longer attached makes the reply be
                // ignored.
                if (result != null && getActivity() != null) {
                    int error = result.getInt("error");
                    if (error == 0) {
                        // params is one of the two live maps, so the action value tells the quote
                        // reply from the order reply.
                        if ("Order.reference".equals(params.get("action"))) {
                            double pri = Double.parseDouble(result.getJSONObject("data").getString("price"));
                            // services_time holds a number here: the price button asks only once
                            // the time picker has set it.
                            Double priall = Integer.parseInt(map.get("services_time")) * pri;
                            // Shows the unit price times the months and the product. For example,
                            // a price of "200" with services_time "6" shows "200×6=1200.0".
                            price.setText(result.getJSONObject("data").getString("price") + "×" + map.get("services_time") + "=" + priall);
                            // Only the unit price from the server is stored for the order, not the
                            // computed total.
                            map.put("price", result.getJSONObject("data").getString("price"));
                        } else {
                            Toast.makeText(getActivity(), "自助订单提交成功，请耐心等待会计师接单", Toast.LENGTH_SHORT).show();
                            // After a successful order the user goes to the order list and this
                            // booking activity finishes.
                            getActivity().startActivity(new Intent(getActivity(), MyOrderActivity.class));
                            getActivity().finish();
                        }
                        closeDialog();
                    } else {
                        // A non-zero error code shows the server's error_desc. The maps are
                        // unchanged, so the user can retry.
                        Toast.makeText(getActivity(), result.getString("error_desc"), Toast.LENGTH_SHORT).show();
                        closeDialog();
                    }
                }
            }

            @Override
            public void onFailure(String request, String ex) {
                // A transport failure only closes the progress dialog, without telling the user.
                closeDialog();
            }
        });
    }

    /**
     * Returns false at the first empty value and logs its key. HashMap iteration order is
     * unspecified, so the logged key may differ between runs.
     */
    private boolean check(HashMap<String, String> map) {
        Set<String> hashArray = map.keySet();
        /**
         * 检测输入数据是否有空值
         */
        for (String str : hashArray) {
            if (map.get(str).equals("")) {
                Log.i("checkfalse", str);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result code 877 carries the chosen city: "name" is shown and "id" is sent.
            case 877:
                //地址
                if (data != null) {
                    address.setText(data.getStringExtra("name"));
                    map.put("u_address", data.getStringExtra("id"));
                    // The quote request gets the city id under the key "address", while the order
                    // uses "u_address".
                    map2.put("address", data.getStringExtra("id"));
                }

                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void showPop(View v, int Type) {
        // A new PopupWindow replaces the field on every open, so OK dismisses the most recent one.
        window = new PopupWindow(getActivity());
        if (Type == 1) {
            window.setContentView(popview);
            window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            window.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            // A full-screen, non-focusable popup that ignores outside touches. It is closed
            // through the OK button, which is handled in onClick.
            window.setFocusable(false);
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setOutsideTouchable(false);
            window.showAtLocation(v, Gravity.CENTER, 0, 0);
        }

    }

    private void showDialog() {
        // A new progress dialog is made for each request. closeDialog only dismisses the latest.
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
