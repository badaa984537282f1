/*
 * Collects an order form for work type 6 and sends it to Constant.Server in two steps: a price
 * quote with action Order.reference, then the order with action Order.create_order. Two field maps
 * hold the request parameters for the fragment's lifetime, map for the order and map2 for the
 * quote, and onActivityCreated seeds both. Picking a tier on the wheel popup writes its index into
 * both maps and clears any earlier quote. The city picker run by BespokeActivity writes the
 * address id into both maps, and a successful quote stores its price in map. Because check refuses
 * any map holding an empty value, an order goes out only after a tier, an address, a fresh quote
 * and the text fields are all set.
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
 * Acts as the click listener for every clickable view and popup button it creates, and as the
 * GetPop callback that BespokeActivity's city picker reports back to.
 */
public class Bespoke_6Fragment extends Fragment implements View.OnClickListener, GetPop {
    private TextView nickname, address, submit_1, price, price_id, check_price;
    private EditText company, u_name, u_mobile;
    private PercentLinearLayout price_id_layout, address_layout;
    private ProgressDialog dialog;
    private PopupWindow window;
    private View popview;
    private TextView wheelOk;
    private WheelView numberPicker;
    private String[] times = new String[]{"1季度", "半年", "1整年"};
    /**
     * Parameters of the Order.create_order request. Its keys are fixed in onActivityCreated, and
     * its values come from the pickers, the text fields and the quote reply.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * Parameters of the Order.reference quote request. It gains an "address" key only once an
     * address has been picked.
     */
    private HashMap<String, String> map2 = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_6, null);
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
        nickname.setText(BespokeActivity.Name);
        price_id_layout = (PercentLinearLayout) view.findViewById(R.id.price_id_layout);
        price_id_layout.setOnClickListener(this);
        address_layout = (PercentLinearLayout) view.findViewById(R.id.address_layout);
        address = (TextView) view.findViewById(R.id.address);
        address_layout.setOnClickListener(this);
        submit_1.setOnClickListener(this);
        // The mobile number is prefilled from the "user" preferences, or left blank when none is
        // stored. The field stays editable, and its text is read again at submit time.
        u_mobile.setText(getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("mobile", ""));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        map.put("action", "Order.create_order");
        // When no token is stored this falls back to "", which check treats as missing, so no
        // order can be sent.
        map.put("token", getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", ""));
        map.put("sid", BespokeActivity.Id);
        // These empty strings are placeholders. Each one blocks check until a text field, a picker
        // or a quote reply fills it.
        map.put("u_name", "");
        map.put("company", "");
        map.put("u_mobile", "");
        map.put("work_type", "6");
        map.put("u_address", "");
        map.put("price_id", "");
        map.put("price", "");


        map2.put("action", "Order.reference");
        map2.put("work_type", "6");
        map2.put("price_id", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.price_id_layout:
                popview = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_order_timepicker, null);
                wheelOk = (TextView) popview.findViewById(R.id.Order_timeSelect_pop_ok);
                numberPicker = (WheelView) popview.findViewById(R.id.Order_timeSelect_pop_picker);
                wheelOk.setOnClickListener(this);
                // The wheel shows the entries of Constant.zichan_moneys, but the index is what
                // gets sent. Choosing the third entry, for example, puts price_id "2".
                numberPicker.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), Constant.zichan_moneys));
                // Opening the popup resets the choice to the first entry and blanks the quoted
                // price. A quote fetched for an earlier tier therefore can't be submitted with a
                // new one, and check price must be pressed again.
                price_id.setText(Constant.zichan_moneys[0]);
                map.put("price_id", "0");
                map2.put("price_id", "0");
                map.put("price", "");
                price.setText("");
                // The listener mirrors every wheel move into both maps, so whatever the wheel
                // shows when ok is pressed is what gets sent.
                numberPicker.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        price_id.setText(Constant.zichan_moneys[newValue]);
                        map.put("price_id", newValue + "");
                        map2.put("price_id", newValue + "");
                    }
                });
                showPop(v, 1);
                break;
            case R.id.address_layout:
                // Address choice is handed to BespokeActivity's city picker, which reports back
                // through getCityName.
                BespokeActivity.getInstance().Initcity_select(this);
                BespokeActivity.getInstance().showPop(v);
                break;
            case R.id.Order_timeSelect_pop_ok:
                // window is the popup made by showPop for the tier wheel. The ok button exists
                // only inside that popup, so window has been set by the time this runs.
                if (window.isShowing()) window.dismiss();
                break;
            case R.id.check_price:
                // map2 starts with price_id "", so a quote needs a tier to have been picked. The
                // address key joins the check only once an address is chosen.
                if (check(map2)) {
                    Log.i("check", "后");
                    getData(map2);
                }
                break;
            case R.id.submit_1:
                // The action is set again so that getData's reply branch treats the answer as an
                // order result. The text fields are read at the moment of the click.
                map.put("action", "Order.create_order");
                map.put("company", company.getText().toString());
                map.put("u_name", u_name.getText().toString());
                map.put("u_mobile", u_mobile.getText().toString());
                map.put("u_name", u_name.getText().toString());
                Log.i("check", "前");
                // Besides the text fields, this requires u_address and price, and price is filled
                // only by a successful quote.
                if (check(map)) {
                    Log.i("check", "后");
                    getData(map);
                }


                break;
        }
    }

    /**
     * Posts the given map and handles the reply according to the request's action. The parameter
     * shadows the field, which is why the quote branch writes through Bespoke_6Fragment.this.map.
     */
    private void getData(final HashMap<String, String> map) {
        showDialog();
        new XUtilsRequest(getActivity()).PostRequest(Constant.Server, map, new XUtilsRequest.RequestResult() {
            @Override
            public void onSuccess(String request, JSONObject result) throws JSONException {
                // The reply is skipped when it is null or the fragment is no longer attached,
                // since getActivity then returns null.
                if (result != null && getActivity() != null) {
                    int error = result.getInt("error");
                    if (error == 0) {
                        if ("Order.reference".equals(map.get("action"))) {
                            // A price of "100" parses to 100.0 and displays as "100.0", while map
                            // keeps the raw "100" for the order.
                            Double pri = Double.parseDouble(result.getJSONObject("data").getString("price"));
                            price.setText(pri + "");
                            Bespoke_6Fragment.this.map.put("price", result.getJSONObject("data").getString("price"));
                        } else {
                            Toast.makeText(getActivity(), "自助订单提交成功，请耐心等待会计师接单", Toast.LENGTH_SHORT).show();
                            // After a successful order the user lands on MyOrderActivity and the
                            // host activity closes, leaving this form.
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
     * Walks only the keys present in the map and returns false at the first empty value, logging
     * that key under "checkfalse". A key never put is not required, and an empty map passes.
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
            // A result with request code 877 carries "name" and "id" extras and updates the maps
            // just as getCityName does. A null intent is ignored.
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
            // The popup covers the screen. With focus and outside touches off, it closes only
            // through the ok button.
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
     * A new dialog is made on every request and replaces the field, so closeDialog dismisses only
     * the most recent one.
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
