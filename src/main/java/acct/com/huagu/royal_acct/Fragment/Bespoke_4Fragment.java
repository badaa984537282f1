/*
 * A booking form for order type 4 that collects contact details, a price band and a city, gets a
 * price quote, then submits the order to Constant.Server. Two string maps are the request bodies:
 * map builds the order creation call and map2 the quote call, and clicks, picker changes and the
 * city result write into them. check() blocks a request while any value in its map is empty. So
 * the band must be picked before a quote, and the quote's price, the city and the text fields must
 * all be filled before submitting.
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

public class Bespoke_4Fragment extends Fragment implements View.OnClickListener, GetPop {

    private PercentLinearLayout price_id_layout, address_layout;
    private EditText u_mobile, u_name, company;
    private TextView address, submit_1, check_price, price, price_id;
    private TextView nickname;
    private String[] times = {"1季度", "半年", "1整年"};
    private PopupWindow window;
    private TextView wheelOk;
    private View popview;
    private WheelView numberPicker;
    private ProgressDialog dialog;
    /**
     * Body of the order creation request. It is seeded in onActivityCreated and filled by clicks,
     * the wheel and the city result. Every value must be non-empty before submit passes check().
     */
    private HashMap<String, String> map = new HashMap<String, String>();
    /**
     * Body of the price quote request. Its price_id starts empty, so no quote can be asked for
     * until the band picker has been opened.
     */
    private HashMap<String, String> map2 = new HashMap<String, String>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout params are not applied against
        // the container.
        View view = inflater.inflate(R.layout.fragment_4, null);
        nickname = (TextView) view.findViewById(R.id.nickname);
        u_mobile = (EditText) view.findViewById(R.id.u_mobile);
        u_name = (EditText) view.findViewById(R.id.u_name);
        company = (EditText) view.findViewById(R.id.company);
        address = (TextView) view.findViewById(R.id.address);
        submit_1 = (TextView) view.findViewById(R.id.submit_1);
        price = (TextView) view.findViewById(R.id.price);
        price_id = (TextView) view.findViewById(R.id.price_id);
        check_price = (TextView) view.findViewById(R.id.check_price);
        check_price.setOnClickListener(this);
        submit_1.setOnClickListener(this);
        nickname.setText(BespokeActivity.Name);
        price_id_layout = (PercentLinearLayout) view.findViewById(R.id.price_id_layout);
        price_id_layout.setOnClickListener(this);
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
        // The session token comes from the same "user" preferences as the prefilled phone number.
        map.put("token", getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE).getString("token", ""));
        map.put("sid", BespokeActivity.Id);
        // These blank placeholders make check() fail until each one is filled. The text fields are
        // copied on submit, u_address comes from the city picker, price_id from the band wheel,
        // and price only from a successful quote.
        map.put("u_name", "");
        map.put("company", "");
        map.put("u_mobile", "");
        map.put("work_type", "4");
        map.put("u_address", "");
        map.put("price_id", "");
        map.put("price", "");
        map2.put("action", "Order.reference");
        map2.put("work_type", "4");
        map2.put("price_id", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_price:
                // Passes only after the band picker has set price_id, because action and work_type
                // are never empty.
                if (check(map2)) {
                    Log.i("check", "后");
                    getData(map2);
                }
                break;
            case R.id.submit_1:
                // The EditText contents are read only at click time, so edits made after a failed
                // check are picked up on the next tap.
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

                // window is the popup built by showPop for the band picker, and this OK button
                // exists only inside that popup.
                if (window.isShowing()) {

                    window.dismiss();
                }
                break;
            case R.id.address_layout:
                // Opens the host activity's city picker, which reports back to onActivityResult (877).
                BespokeActivity.getInstance().Initcity_select(this);
                BespokeActivity.getInstance().showPop(v);
                break;
            case R.id.price_id_layout:
                // Each open builds a fresh popup view and wheel, so no listener is carried over
                // from an earlier popup.
                popview = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_order_timepicker, null);
                wheelOk = (TextView) popview.findViewById(R.id.Order_timeSelect_pop_ok);
                numberPicker = (WheelView) popview.findViewById(R.id.Order_timeSelect_pop_picker);
                wheelOk.setOnClickListener(this);
                numberPicker.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), Constant.zichan_moneys));
                price_id.setText(Constant.zichan_moneys[0]);
                // Opening the picker resets the band to index 0 in both maps and clears the quoted
                // price. This forces a new quote before submit, so a price from another band is
                // never sent.
                map.put("price_id", "0");
                map2.put("price_id", "0");
                map.put("price", "");
                price.setText("");
                numberPicker.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        price_id.setText(Constant.zichan_moneys[newValue]);
                        // The wheel index is stored as a string in both maps, for example the
                        // third entry gives price_id "2".
                        map.put("price_id", newValue+"");
                        map2.put("price_id", newValue+"");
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
                // A response that arrives after the fragment has detached, or a null result, is
                // ignored.
                if (result != null && getActivity() != null) {
                    int error = result.getInt("error");
                    if (error == 0) {
                        // params is one of the two live maps, so the action value tells a quote
                        // reply from an order reply.
                        if ("Order.reference".equals(params.get("action"))) {
                            // The parsed Double is only for display, so "150" shows as "150.0".
                            // The raw string from the server is what goes into the order.
                            Double pri = Double.parseDouble(result.getJSONObject("data").getString("price"));
                            price.setText(pri + "");
                            map.put("price", result.getJSONObject("data").getString("price"));
                        }else{
                            Toast.makeText(getActivity(), "自助订单提交成功，请耐心等待会计师接单", Toast.LENGTH_SHORT).show();
                            // On a successful order the user is sent to the order list and the
                            // booking activity is closed.
                            getActivity().startActivity(new Intent(getActivity(), MyOrderActivity.class));
                            getActivity().finish();
                        }
                        closeDialog();
                    } else {
                        // A non-zero error code shows the server's error_desc and leaves both maps
                        // as they were, so the user can retry.
                        Toast.makeText(getActivity(), result.getString("error_desc"), Toast.LENGTH_SHORT).show();
                        closeDialog();
                    }
                }
            }

            @Override
            public void onFailure(String request, String ex) {
                // A transport failure only closes the progress dialog. No message is shown.
                closeDialog();
            }
        });
    }

    /**
     * Returns false at the first empty value and logs its key. HashMap order is unspecified, so
     * which missing key gets logged can vary.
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
            // Result code 877 carries the chosen city, with its display name in "name" and the id
            // sent to the server in "id".
            case 877:
                //地址
                if (data != null) {
                    address.setText(data.getStringExtra("name"));
                    map.put("u_address", data.getStringExtra("id"));
                }

                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void showPop(View v, int Type) {
        // A new PopupWindow replaces the field each time, so the OK handler always dismisses the
        // most recent one.
        window = new PopupWindow(getActivity());
        if (Type == 1) {
            window.setContentView(popview);
            window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            window.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            // A full-screen popup that ignores outside touches and is not focusable. The picker is
            // left through the OK button, which routes back to onClick.
            window.setFocusable(false);
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setOutsideTouchable(false);
            window.showAtLocation(v, Gravity.CENTER, 0, 0);
        }

    }

    private void showDialog() {
        // A new dialog is made for each request. closeDialog dismisses only the latest one.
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
    }
}
