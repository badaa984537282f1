/*
 * Drives one booking form: onActivityCreated seeds two parameter maps, clicks fill and validate
 * them, and getData posts either map to the server. map2 asks for a price quote, whose reply
 * writes the quoted price into map, and map is then submitted to create the order. The address
 * arrives through the GetPop callback getCityName, or through request code 877 in
 * onActivityResult, and either way its id is stored under u_address. An order goes out only once a
 * quote and an address are both filled in, because check rejects any empty value and both keys
 * start empty.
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
import android.os.Handler;
import android.os.Message;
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

public class Bespoke_0Fragment extends Fragment implements View.OnClickListener
        ,GetPop {
    private TextView nickname, address, submit_1, price, wheelOk, check_price;
    private EditText u_name, u_mobile, company;
    private PopupWindow window;
    private PercentLinearLayout address_layout;
    private View popview;
    private WheelView numberPicker;
    private ProgressDialog dialog;
    private String[] times = {"1季度", "半年", "1整年"};
    /**
     * Order-creation parameters. The keys seeded with empty strings in onActivityCreated act as
     * required fields, since check refuses the request until each one is filled.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * Quote parameters: only action and work_type, both non-empty constants, so check always
     * passes and a quote can be requested at any time.
     */
    private HashMap<String, String> map2 = new HashMap<>();

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }

    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root's layout_ attributes have no container to resolve against;
        // the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_0, null);
        nickname = (TextView) view.findViewById(R.id.nickname);
        u_mobile = (EditText) view.findViewById(R.id.u_mobile);
        u_name = (EditText) view.findViewById(R.id.u_name);
        company = (EditText) view.findViewById(R.id.company);
        address = (TextView) view.findViewById(R.id.address);
        submit_1 = (TextView) view.findViewById(R.id.submit_1);
        price = (TextView) view.findViewById(R.id.price);
        address_layout = (PercentLinearLayout) view.findViewById(R.id.address_layout);
        address = (TextView) view.findViewById(R.id.address);
        address_layout.setOnClickListener(this);
        check_price = (TextView) view.findViewById(R.id.check_price);
        check_price.setOnClickListener(this);
        nickname.setText(BespokeActivity.Name);
        submit_1.setOnClickListener(this);
        // The mobile field starts with the value saved under "mobile" in the "user" preferences,
        // or empty if none, and stays editable before submit.
        u_mobile.setText(getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("mobile", ""));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so both maps are filled before any click can reach onClick.
        super.onActivityCreated(savedInstanceState);
        map.put("action", "Order.create_order");
        // A missing token defaults to "", which makes every check(map) fail, so no order can be
        // submitted without a saved token.
        map.put("token", getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", ""));
        map.put("sid", BespokeActivity.Id);
        map.put("u_name", "");
        map.put("company", "");
        map.put("u_mobile", "");
        // work_type "0" marks this form's requests; Bespoke_1Fragment sends the same actions with
        // "1".
        map.put("work_type", "0");
        map.put("u_address", "");
        // price stays empty until a quote succeeds, when getData copies the quoted value in here.
        map.put("price", "");
        map2.put("action", "Order.reference");
        map2.put("work_type", "0");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_layout:
                // The fragment registers as the GetPop receiver before the picker opens, so the
                // choice comes back to this instance's onActivityResult (877).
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
                // The text fields are re-read on each press, so edits made after a failed check or
                // a rejected request are used on the next try.
                map.put("action", "Order.create_order");
                map.put("company", company.getText().toString());
                map.put("u_name", u_name.getText().toString());
                map.put("u_mobile", u_mobile.getText().toString());
                map.put("u_name", u_name.getText().toString());
                Log.i("check", "前");
                // Fails while price or u_address is still empty, that is before a quote and an
                // address have been obtained, or while any text field is blank.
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
     * The parameter shadows the map field. It tells the callback which request was sent, while
     * Bespoke_0Fragment.this.map names the order map that receives the quoted price.
     */
    private void getData(final HashMap<String, String> map) {
        showDialog();
        XUtilsRequest xUtilsRequest = new XUtilsRequest(getActivity());
        xUtilsRequest.PostRequest(Constant.Server, map, new XUtilsRequest.RequestResult() {
            @Override
            public void onSuccess(String request, JSONObject result) throws JSONException {
                if (result != null && getActivity() != null) {
                    int error = result.getInt("error");
                    if (error == 0) {
                        // Branches on the action of the map that was sent: a quote updates the
                        // price, and anything else is the order submission.
                        if ("Order.reference".equals(map.get("action"))) {
                            Double pri=Double.parseDouble(result.getJSONObject("data").getString("price"));
                            // Worked case: a data.price of "120" is shown as "120.0" after the
                            // Double round trip, while the raw "120" is what the order later sends
                            // as price.
                            price.setText(pri+"");
                            Bespoke_0Fragment.this.map.put("price",result.getJSONObject("data").getString("price"));
                        } else {
                            Toast.makeText(getActivity(),"自助订单提交成功，请耐心等待会计师接单",Toast.LENGTH_SHORT).show();
                            // After a successful order the user moves to MyOrderActivity and the
                            // hosting activity is finished, closing the form.
                            getActivity().startActivity(new Intent(getActivity(), MyOrderActivity.class));
                            getActivity().finish();

                        }
                        closeDialog();
                    } else {
                        // A non-zero error shows the server's error_desc and leaves the maps
                        // unchanged, so the user can correct fields and press again.
                        Toast.makeText(getActivity(),result.getString("error_desc"),Toast.LENGTH_SHORT).show();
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

    // Returns false as soon as any request parameter is empty
    private boolean check(HashMap<String, String> map) {
        // HashMap order is unspecified, so which empty key gets logged first may vary; the boolean
        // result does not depend on it.
        for (String key : map.keySet()
                ) {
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
            // 877 delivers the picked city as the extras "name" for display and "id" for the
            // request, the same pair getCityName receives. A null Intent keeps the previous
            // address.
            case 877:
                if (data != null) {
                    address.setText(data.getStringExtra("name"));
                    map.put("u_address", data.getStringExtra("id"));
                }
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void showPop(View v, int Type) {

        // Each call replaces any earlier window. Only Type 1 gets content and is shown,
        // full-screen and centred over v.
        window = new PopupWindow(getActivity());// 设置PopUpWindow;

        if (Type == 1) {
            window.setContentView(popview);
            window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            window.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            // Not focusable and not dismissed by outside touches, so it is closed through the
            // Order_timeSelect_pop_ok click handled in onClick.
            window.setFocusable(false);

            window.setBackgroundDrawable(new BitmapDrawable());
            window.setOutsideTouchable(false);// 设置是否允许在外点击使其消失
            window.showAtLocation(v, Gravity.CENTER, 0, 0);
        }

    }

    /**
     * The dialog cannot be dismissed by an outside touch. It is closed on failure and on every
     * non-null result that reaches the form while it is still attached.
     */
    private void showDialog() {
        // A fresh dialog is created for every request, and closeDialog only reaches the latest one
        // held in dialog.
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
