/*
 * Collects a service-type-3 order and sends it to the server in two steps: first a price quote,
 * then the order itself. Two string maps hold the request bodies: map for the order and map2 for
 * the quote. The radio groups, three wheel pickers shown in a popup, and the city chooser write
 * the same choices into both maps. onActivityCreated must seed every key with an empty string
 * before any submit, because check treats an empty value as a missing field. A successful quote
 * stores the unit price in the order map, so an order can only pass check after a quote, and any
 * radio change clears that price again.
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
import android.content.SharedPreferences;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GetPop so the host activity's city chooser can report the chosen city back through
 * getCityName.
 */
public class Bespoke_3Fragment extends Fragment implements View.OnClickListener,GetPop {
    private TextView check_price;//查看价格
    private TextView submit_1;//提交1
    private PercentLinearLayout address_layout;
    private PercentLinearLayout business_layout;
    private PercentLinearLayout income_layout;
    private PercentLinearLayout time_layout;

    private RadioGroup pay_type;
    private RadioButton pay_type_1;
    private RadioButton pay_type_0;

    private RadioGroup c_zizhi;
    private RadioButton c_zizhi_1;
    private RadioButton c_zizhi_0;

    private RadioGroup is_free;
    private RadioButton is_free_1;
    private RadioButton is_free_0;

    private RadioGroup c_type;
    private RadioButton c_type_1;
    private RadioButton c_type_0;

    private RadioGroup send_need;
    private EditText company;
    private TextView nickname;
    private EditText u_mobile;
    private EditText u_name;
    private TextView address;
    private TextView services_time;
    private TextView business_num;
    private TextView monthly_income;
    private TextView price;

    /**
     * Holds the most recently inflated picker layout; showPop reads it, so it must be set before
     * showPop is called.
     */
    private View popview;
    private TextView wheelOk;
    private WheelView numberPicker;
    /**
     * Kept as a field so the picker's OK button, handled in onClick, can dismiss the popup that
     * showPop created.
     */
    private PopupWindow window;
    private ProgressDialog dialog;
    /**
     * Order request body, sent with action Order.create_order; its keys are seeded in
     * onActivityCreated, and the contact fields and quoted price are added later.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * Quote request body, sent with action Order.reference; it carries city instead of u_address
     * and has no token, sid, contact fields or price, so it can pass check before anything is
     * typed.
     */
    private HashMap<String, String> map2 = new HashMap<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_3, null);
        nickname= (TextView) view.findViewById(R.id.nickname);
        u_mobile= (EditText) view.findViewById(R.id.u_mobile);
        u_name= (EditText) view.findViewById(R.id.u_name);

        company= (EditText) view.findViewById(R.id.company);
        services_time= (TextView) view.findViewById(R.id.services_time);
        business_num= (TextView) view.findViewById(R.id.business_num);
        address= (TextView) view.findViewById(R.id.address);
        monthly_income= (TextView) view.findViewById(R.id.monthly_income);

        submit_1= (TextView) view.findViewById(R.id.submit_1);
        price= (TextView) view.findViewById(R.id.price);
        check_price= (TextView) view.findViewById(R.id.check_price);
        check_price.setOnClickListener(this);
        // The mobile number is prefilled from the stored user record and stays editable.
        SharedPreferences sharedPreferences = getActivity().
                getSharedPreferences("user",Context.MODE_PRIVATE);
        u_mobile.setText(sharedPreferences.getString("mobile",""));
        nickname.setText(BespokeActivity.Name);
        address_layout= (PercentLinearLayout) view.findViewById(R.id.address_layout);
        address_layout.setOnClickListener(this);
        business_layout= (PercentLinearLayout) view.findViewById(R.id.business_layout);
        business_layout.setOnClickListener(this);
        income_layout=(PercentLinearLayout) view.findViewById(R.id.income_layout);
        income_layout.setOnClickListener(this);
        time_layout=(PercentLinearLayout) view.findViewById(R.id.time_layout);
        time_layout.setOnClickListener(this);

        pay_type= (RadioGroup) view.findViewById(R.id.pay_type);
        c_zizhi= (RadioGroup) view.findViewById(R.id.c_zizhi);
        is_free= (RadioGroup) view.findViewById(R.id.is_free);
        c_type= (RadioGroup) view.findViewById(R.id.c_type);
        send_need= (RadioGroup) view.findViewById(R.id.send_need);
        // Each group writes the same 0/1 code into both maps and blanks the price in the view and
        // in the order map, so a changed choice needs a new quote before submit can pass check.
        pay_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                price.setText("");
                map.put("price","");
                if(checkedId==R.id.pay_type_0){
                    map.put("pay_type","0");
                    map2.put("pay_type","0");
                }else if(checkedId==R.id.pay_type_1){
                    map.put("pay_type","1");
                    map2.put("pay_type","1");
                }
            }
        });
        c_zizhi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                price.setText("");
                map.put("price","");
                if(checkedId==R.id.c_zizhi_0){
                    map.put("c_zizhi","0");
                    map2.put("c_zizhi","0");
                }else if(checkedId==R.id.c_zizhi_1){
                    map.put("c_zizhi","1");
                    map2.put("c_zizhi","1");
                }
            }
        });
        is_free.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                price.setText("");
                map.put("price","");
                if(checkedId==R.id.is_free_0){
                    map.put("is_free","0");
                    map2.put("is_free","0");
                }else if(checkedId==R.id.is_free_1){
                    map.put("is_free","1");
                    map2.put("is_free","1");
                }
            }
        });
        c_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                price.setText("");
                map.put("price","");
                if(checkedId==R.id.c_type_0){
                    map.put("c_type","0");
                    map2.put("c_type","0");
                }else if(checkedId==R.id.c_type_1){
                    map.put("c_type","1");
                    map2.put("c_type","1");
                }
            }
        });
        //是否需要外派
        send_need.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                price.setText("");
                map.put("price","");
                if(checkedId==R.id.send_need_0){
                    map.put("assignment","0");
                    map2.put("assignment","0");
                }else if(checkedId==R.id.send_need_1){
                    map.put("assignment","1");
                    map2.put("assignment","1");
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Empty strings mark required fields not yet filled, and check rejects a map while any
        // remain. If no token is stored in the user preferences, the empty default makes every
        // order fail check.
        map.put("action", "Order.create_order");//行为参数
        map.put("token",getActivity()
                .getSharedPreferences("user",Context.MODE_PRIVATE).getString("token",""));//TOKEN
        map.put("sid", BespokeActivity.Id);//服务ID
        map.put("u_name", "");//联系人
        map.put("company", "");//公司名称
        map.put("work_type", "3");//服务类型
        map.put("u_mobile", "");//手机号码
        map.put("u_address", "");//公司地址
        map.put("pay_type", "");//记账类型
        map.put("c_zizhi", "");//专业资质
        map.put("is_free", "");//公司自由
        map.put("c_type", "");//企业类型
        map.put("num_business", "");//经营业务数量
        map.put("income", "");//月收入
        map.put("services_time", "");//服务时长
        map.put("price", "");//服务价格
        map.put("assignment", "");//需要外派
        // work_type is fixed at 3 in both maps, so quotes and orders from this screen always use
        // that service type.
        map2.put("action", "Order.reference");//行为参数
        map2.put("work_type", "3");//服务类型
        map2.put("pay_type","");//记账类型
        map2.put("c_zizhi","");//专业资质
        map2.put("is_free","");//公司自由
        map2.put("c_type","");//企业类型
        map2.put("num_business","");//经营业务数量
        map2.put("income","");//月收入
        map2.put("services_time","");//服务时长
        map2.put("city","");//城市
        map2.put("assignment","");//需要外派
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // This button exists only inside the picker popup, so showPop has already set window
            // by the time this case runs.
            case R.id.Order_timeSelect_pop_ok:
                if(window.isShowing()){
                    window.dismiss();
                }
                break;
            case R.id.check_price:
                // The quote needs every choice plus a city; on success getData shows the computed
                // price.
                if(check(map2)) {
                    Log.i("check","后");
                    getData(map2);
                }
                break;
            case R.id.submit_1:
                // The text fields are copied only at this point, so edits made after a failed
                // check are picked up on the next tap. check(map) also needs price, which only a
                // successful quote sets.
                map.put("action", "Order.create_order");
                map.put("company", company.getText().toString());
                map.put("u_name", u_name.getText().toString());
                map.put("u_mobile", u_mobile.getText().toString());
                map.put("u_name",u_name.getText().toString());
                Log.i("check", "前");
                if(check(map)) {
                    Log.i("check","后");
                    getData(map);
                }
                break;
            case R.id.address_layout:
                // The host activity's shared instance shows the city list and reports back through
                // getCityName, with this fragment as the listener.
                BespokeActivity.getInstance().Initcity_select(this);
                BespokeActivity.getInstance().showPop(v);
                break;
            case R.id.business_layout:
                popview = LayoutInflater.from(getActivity()).inflate(
                        R.layout.popwindow_order_timepicker, null);
                wheelOk= (TextView) popview.findViewById(R.id.Order_timeSelect_pop_ok);
                numberPicker= (WheelView) popview.findViewById(R.id.Order_timeSelect_pop_picker);
                wheelOk.setOnClickListener(this);
                // Submit's click listener is attached here and in the other two picker cases, so
                // the submit button responds only once a picker has been opened.
                submit_1.setOnClickListener(this);
                // Each opening inflates a fresh picker and resets the value to the first entry, so
                // reopening discards the earlier choice and the quote; the same holds for the
                // income and time pickers below.
                numberPicker.setViewAdapter( new ArrayWheelAdapter<String>(getActivity(), Constant.Bu_nums));
                business_num.setText(Constant.Bu_nums[0]);
                // The stored value is the wheel index as text: the default first entry sends "0",
                // and picking the third entry later sends "2".
                map.put("num_business","0");
                map2.put("num_business","0");
                map.put("price","");
                price.setText("");
                numberPicker.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        business_num.setText(Constant.Bu_nums[newValue]);
                        map.put("num_business",newValue+"");
                        map2.put("num_business",newValue+"");
                    }
                });
                showPop(v,1);
                break;
            case R.id.income_layout:
                popview = LayoutInflater.from(getActivity()).inflate(
                        R.layout.popwindow_order_timepicker, null);
                wheelOk= (TextView) popview.findViewById(R.id.Order_timeSelect_pop_ok);
                numberPicker= (WheelView) popview.findViewById(R.id.Order_timeSelect_pop_picker);
                wheelOk.setOnClickListener(this);
                submit_1.setOnClickListener(this);
                numberPicker.setViewAdapter( new ArrayWheelAdapter<String>(getActivity(), Constant.incomes));
                monthly_income.setText(Constant.incomes[0]);
                // The income is stored as the wheel index, the same way as the business count; the
                // label shown comes from Constant.incomes.
                map.put("income","0");
                map2.put("income","0");
                map.put("price","");
                price.setText("");
                numberPicker.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        monthly_income.setText(Constant.incomes[newValue]);
                        map.put("income",newValue+"");
                        map2.put("income",newValue+"");
                    }
                });
                showPop(v,1);
                break;
            case R.id.time_layout:
                popview = LayoutInflater.from(getActivity()).inflate(
                        R.layout.popwindow_order_timepicker, null);
                wheelOk= (TextView) popview.findViewById(R.id.Order_timeSelect_pop_ok);
                numberPicker= (WheelView) popview.findViewById(R.id.Order_timeSelect_pop_picker);
                wheelOk.setOnClickListener(this);
                submit_1.setOnClickListener(this);
                numberPicker.setViewAdapter( new ArrayWheelAdapter<String>(getActivity(), Constant.times));
                services_time.setText(Constant.times[0]);
                // The default first entry sends "3", matching what the wheel listener below
                // derives for index 0.
                map.put("services_time","3");
                map2.put("services_time","3");
                map.put("price","");
                price.setText("");
                numberPicker.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        services_time.setText(Constant.times[newValue]);
                        // The index is turned into a count: index 0 gives 3, index 1 gives 6,
                        // index 2 gives 12 rather than 9, and any other index gives (index + 1) ×
                        // 3, so index 3 also gives 12.
                        if(newValue==2){
                            map.put("services_time","12");
                            map2.put("services_time","12");
                        }else {
                            map.put("services_time",(newValue + 1) * 3+"");
                            map2.put("services_time",(newValue + 1) * 3+"");
                        }
                    }
                });
                showPop(v,1);
                break;
        }
    }
    /**
     * Posts the given map to Constant.Server behind a progress dialog. The reply is routed by the
     * map's action value, not by which button was tapped.
     */
    private void getData(final HashMap<String,String> map){
        showDialog();
        XUtilsRequest xUtilsRequest = new XUtilsRequest(getActivity());
        xUtilsRequest.PostRequest(Constant.Server, map, new XUtilsRequest.RequestResult() {
            @Override
            public void onSuccess(String request, JSONObject result) throws JSONException {
                // A nonzero error closes the progress dialog and shows the server's error_desc.
                if (result != null && getActivity() != null) {
                    int error = result.getInt("error");
                    if (error == 0) {
                        // Inside this callback, map is the parameter rather than the field, which
                        // is why the order map is reached below through
                        // Bespoke_3Fragment.this.map.
                        if("Order.reference".equals(map.get("action"))){
                            // Worked example: a quoted price "100" with services_time "6" shows
                            // "100×6=600.0", while the order map keeps "100", the unit price, not
                            // the total.
                            Double pri=Double.parseDouble(result.getJSONObject("data").getString("price"));
                            pri=Integer.parseInt(map.get("services_time"))*pri;
                            price.setText(result.getJSONObject("data").getString("price")+"×"+map.get("services_time")
                                    +"="+pri);
                            // the quoted price goes into the order map
                            Bespoke_3Fragment.this.map.put("price",result.getJSONObject("data").getString("price"));
                        }else{
                            // A successful order leaves this screen: it opens the order list and
                            // finishes the host activity.
                            Toast.makeText(getActivity(),"自助订单提交成功，请耐心等待会计师接单",Toast.LENGTH_SHORT).show();
                            getActivity().startActivity(new Intent(getActivity(), MyOrderActivity.class));
                            getActivity().finish();
                        }
                        closeDialog();
                    }else{
                        Toast.makeText(getActivity(),result.getString("error_desc"),Toast.LENGTH_SHORT).show();
                        closeDialog();
                    }
                }
            }

            @Override
            public void onFailure(String request, String ex) {
                // On a failed request only the dialog is closed; no message is shown and the maps
                // keep their values.
                closeDialog();
            }
        });
    }

    /**
     * Returns false at the first empty value and logs its key. When several values are empty,
     * HashMap iteration order decides which key gets logged.
     */
    private boolean check(HashMap<String, String> map) {
        for(String s:map.keySet()){
            if(map.get(s).equals("")){
                Log.i("checkfalse", s);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Request code 877 is a second way to receive a city, through the name and id extras.
            // With no data, the address and both maps are left unchanged.
            case 877:
                if(data!=null){
                    address.setText(data.getStringExtra("name"));
                    map.put("u_address",data.getStringExtra("id"));
                    map2.put("city",data.getStringExtra("id"));
                }
                break;
        }
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void showPop(View v, int Type){
        window = new PopupWindow(getActivity());
        if(Type==1){
            window.setContentView(popview);
            window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            window.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            window.setFocusable(false);
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setOutsideTouchable(false);
            window.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    private void showDialog() {
        // A new dialog is created for each request, and the field points at the latest one, which
        // is the only one closeDialog can dismiss.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在加载数据，请稍后~");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    private void closeDialog(){
        // The null check covers a failure or reply arriving when no dialog has been created yet.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void getCityName(String name, String id) {
        address.setText(name);
        map.put("u_address",id);
        map2.put("city",id);
    }
}
