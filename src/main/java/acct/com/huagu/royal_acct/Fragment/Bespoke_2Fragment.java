/*
 * A fragment that builds an order request in one shared HashMap and sends it to Constant.Server.
 * Defaults go into the map in onActivityCreated. Each radio group, the wheel and the checkboxes
 * then write coded values and clear any quoted price. The check_price tap sends action
 * Order.reference and stores the returned price. The submit tap sends Order.create_order, but only
 * once check() finds a non-empty price. When the gongs_type choice is the one coded "2", submit
 * dials a support number instead of sending anything. The city reaches the map either through the
 * GetPop callback getCityName or through onActivityResult with request code 877.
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

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Bespoke_2Fragment extends Fragment implements View.OnClickListener,GetPop {

    /**
     * A new window is built on each showPop call, and the Order_timeSelect_pop_ok button dismisses
     * whichever window was built last.
     */
    private PopupWindow window;
    private ProgressDialog dialog;
    /**
     * Inflated once in onCreateView and reused as the content of every popup, so the wheel keeps
     * its adapter and listeners between openings.
     */
    private View popview;
    private WheelView numberPicker;
    private TextView wheelOk;
    private TextView nickname,address,business_num,submit_2,reg_time,verify_money,price,check_price;
    private EditText company,u_mobile,u_name;
    private CheckBox checkBox0,checkBox1,checkBox2,checkBox3,checkBox4,checkBox5;
    /**
     * Array position is the code sent in change_type, so checkBox0 is "0" through checkBox5 as
     * "5".
     */
    private CheckBox[] checkgroup;
    /**
     * Request parameters for both server actions, written by every listener below and read by
     * check(); getData sends this same object, and a quote response writes price back into it.
     */
    private HashMap<String, String> map = new HashMap<>();
    private RadioGroup gongs_type,pay_type,c_zizhi,c_type,is_free;
    private RadioButton pay_type_0,pay_type_1,c_zizhi_0,c_zizhi_1,is_free_0,is_free_1,c_type_0,c_type_1;
    private LinearLayout select_lin,notify;
    private PercentLinearLayout pay_type_lin,type_3,city_lin,reg_time_layout,check_price_lin,verify_money_layout;
    /**
     * Comma-joined indices of the checked boxes, rebuilt from scratch before each quote and before
     * each submit.
     */
    private String change_type = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_2, null);
        nickname = (TextView) view.findViewById(R.id.nickname);
        u_mobile = (EditText) view.findViewById(R.id.u_mobile);
        u_name = (EditText) view.findViewById(R.id.u_name);
        company = (EditText) view.findViewById(R.id.company);
        address = (TextView) view.findViewById(R.id.address);
        submit_2 = (TextView) view.findViewById(R.id.submit_2);
        reg_time = (TextView) view.findViewById(R.id.reg_time);
        verify_money = (TextView) view.findViewById(R.id.verify_money);
        select_lin = (LinearLayout) view.findViewById(R.id.select_lin);
        notify = (LinearLayout) view.findViewById(R.id.notify);
        pay_type_lin = (PercentLinearLayout) view.findViewById(R.id.pay_type_lin);
        type_3 = (PercentLinearLayout) view.findViewById(R.id.type_3);
        city_lin = (PercentLinearLayout) view.findViewById(R.id.city_lin);
        check_price_lin = (PercentLinearLayout) view.findViewById(R.id.check_price_lin);
        verify_money_layout = (PercentLinearLayout) view.findViewById(R.id.verify_money_layout);
        // The displayed name comes from the static BespokeActivity.Name, so it reflects whatever
        // the host activity set before this view was created.
        nickname.setText(BespokeActivity.Name);
        // The popup layout is inflated here, ahead of any tap, so numberPicker and wheelOk exist
        // when verify_money_layout is first clicked.
        popview = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_order_timepicker, null);
        wheelOk = (TextView) popview.findViewById(R.id.Order_timeSelect_pop_ok);
        numberPicker = (WheelView) popview.findViewById(R.id.Order_timeSelect_pop_picker);
        wheelOk.setOnClickListener(this);
        address.setOnClickListener(this);
        submit_2.setOnClickListener(this);
        verify_money_layout.setOnClickListener(this);
        checkBox0 = (CheckBox) view.findViewById(R.id.checkbox0);
        checkBox1 = (CheckBox) view.findViewById(R.id.checkbox1);
        checkBox2 = (CheckBox) view.findViewById(R.id.checkbox2);
        checkBox3 = (CheckBox) view.findViewById(R.id.checkbox3);
        checkBox4 = (CheckBox) view.findViewById(R.id.checkbox4);
        checkBox5 = (CheckBox) view.findViewById(R.id.checkbox5);
        checkgroup = new CheckBox[]{checkBox0,checkBox1,checkBox2,checkBox3,checkBox4,checkBox5};
        for (CheckBox checkBox : checkgroup) {
            // Toggling any box makes the current quote stale, so the shown price and the map entry
            // are both cleared and submit stays blocked until a new quote.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    price.setText("");
                    map.put("price","");
                }
            });
        }
        gongs_type = (RadioGroup) view.findViewById(R.id.gongs_type);
        pay_type = (RadioGroup) view.findViewById(R.id.pay_type);
        c_zizhi = (RadioGroup) view.findViewById(R.id.c_zizhi);
        is_free = (RadioGroup) view.findViewById(R.id.is_free);
        c_type = (RadioGroup) view.findViewById(R.id.c_type);
        reg_time_layout = (PercentLinearLayout) view.findViewById(R.id.reg_time_layout);
        price = (TextView) view.findViewById(R.id.price);
        check_price = (TextView) view.findViewById(R.id.check_price);
        check_price.setOnClickListener(this);
        reg_time_layout.setOnClickListener(this);
        // Prefills the phone field from the "user" preferences; an absent key gives an empty
        // field.
        u_mobile.setText(getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("mobile", ""));

        // The sent code does not follow the button order: button 1 sends "0", button 2 sends "2",
        // button 3 sends "1" and button 4 sends "3". Each branch also sets which sections are
        // visible and the submit label.
        gongs_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                price.setText("");
                map.put("price","");
                if (checkedId == R.id.gongs_type_1){
                    map.put("gongs_type","0");
                    select_lin.setVisibility(View.VISIBLE);
                    pay_type_lin.setVisibility(View.VISIBLE);
                    city_lin.setVisibility(View.VISIBLE);
                    type_3.setVisibility(View.GONE);
                    notify.setVisibility(View.GONE);
                    verify_money_layout.setVisibility(View.GONE);
                    check_price_lin.setVisibility(View.VISIBLE);
                    submit_2.setText("确认提交");
                }else if (checkedId == R.id.gongs_type_2){
                    // Code "2" is the branch onClick treats as a phone call, so the submit label
                    // changes and the quote row is hidden.
                    map.put("gongs_type","2");
                    select_lin.setVisibility(View.GONE);
                    city_lin.setVisibility(View.GONE);
                    type_3.setVisibility(View.GONE);
                    notify.setVisibility(View.VISIBLE);
                    check_price_lin.setVisibility(View.GONE);
                    verify_money_layout.setVisibility(View.GONE);
                    submit_2.setText("致电客服");
                }else if (checkedId == R.id.gongs_type_3){
                    // Code "1" is the value that check() and the check_price case test for, so
                    // this choice requires at least one checkbox before a quote or an order.
                    map.put("gongs_type","1");
                    select_lin.setVisibility(View.VISIBLE);
                    pay_type_lin.setVisibility(View.GONE);
                    city_lin.setVisibility(View.VISIBLE);
                    type_3.setVisibility(View.VISIBLE);
                    notify.setVisibility(View.GONE);
                    verify_money_layout.setVisibility(View.GONE);
                    check_price_lin.setVisibility(View.VISIBLE);
                    submit_2.setText("确认提交");
                }else if(checkedId == R.id.gongs_type_4){
                    // Code "3" is the only choice that shows the verify-money row, whose wheel
                    // writes the yanzi key.
                    map.put("gongs_type","3");
                    select_lin.setVisibility(View.GONE);
                    city_lin.setVisibility(View.VISIBLE);
                    type_3.setVisibility(View.GONE);
                    notify.setVisibility(View.GONE);
                    verify_money_layout.setVisibility(View.VISIBLE);
                    check_price_lin.setVisibility(View.VISIBLE);
                    submit_2.setText("确认提交");
                }
            }
        });

        // pay_type is not seeded in onActivityCreated, so the key is absent from the request until
        // the user picks one of these buttons.
        pay_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                price.setText("");
                map.put("price","");
                if (checkId == R.id.pay_type_0){
                    map.put("pay_type","0");
                }else if (checkId == R.id.pay_type_1){
                    map.put("pay_type","1");
                }
            }
        });
        c_zizhi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                price.setText("");
                map.put("price","");
                if (checkId == R.id.c_zizhi_0){
                    map.put("c_zizhi","0");
                }else if (checkId == R.id.c_zizhi_1){
                    map.put("c_zizhi","1");
                }
            }
        });
        is_free.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                price.setText("");
                map.put("price","");
                if (checkId == R.id.is_free_0){
                    map.put("is_free","0");
                }else if (checkId == R.id.is_free_1){
                    map.put("is_free","1");
                }
            }
        });
        c_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                price.setText("");
                map.put("price","");
                if (checkId == R.id.c_type_0){
                    map.put("c_type","0");
                }else if (checkId == R.id.c_type_1){
                    map.put("c_type","1");
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the listeners set above only overwrite these defaults on
        // later user input. The token comes from the "user" preferences, and sid comes from the
        // static BespokeActivity.Id.
        map.put("action", "Order.create_order");
        map.put("token",getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", ""));
        map.put("sid", BespokeActivity.Id);
        map.put("company","");
        map.put("u_name","");
        map.put("u_mobile","");
        map.put("u_address","");
        map.put("c_zizhi","");
        map.put("is_free","");
        map.put("c_type","");
        map.put("gongs_type","");
        // An empty price means no valid quote; check() refuses to submit while it stays empty.
        map.put("price","");
        // work_type is fixed at "2" for every request from this form.
        map.put("work_type","2");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Closes the wheel popup; the wheel's own listener has already stored each change.
            case R.id.Order_timeSelect_pop_ok:
                if (window.isShowing()) {
                    window.dismiss();
                }
                break;
            case R.id.address:
                // Registers this fragment as the city callback before showing the picker.
                // onActivityResult (877) then receives the chosen city.
                BespokeActivity.getInstance().Initcity_select(this);
                BespokeActivity.getInstance().showPop(v);
                break;
            case R.id.reg_time_layout:
                ShowDate();
                break;
            // Each opening installs a fresh adapter and resets the shown amount and yanzi to index
            // 0, which also clears the quote.
            case R.id.verify_money_layout: // 验资金额
                numberPicker.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), Constant.yanzi_moneys));
                verify_money.setText(Constant.yanzi_moneys[0]);
                map.put("yanzi","0");
                map.put("price","");
                // The wheel index, not the amount text, is sent as yanzi. For example, scrolling
                // to position 2 shows Constant.yanzi_moneys[2] and stores "2".
                numberPicker.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        verify_money.setText(Constant.yanzi_moneys[newValue]);
                        map.put("yanzi",newValue + "");
                        price.setText("");
                        map.put("price","");
                    }
                });
                // Type 1 is the only popup style showPop configures.
                showPop(v,1);
                break;
            case R.id.submit_2:
                // 提交
                if (map.get("gongs_type").equals("2")) {
                    // 拨打客服电话
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.Server_take_phone)));
                    // The call starts only if CALL_PHONE is already granted; otherwise the tap
                    // does nothing, because no permission request is made here.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        //权限已经拿到
                        startActivity(intent);
                    }
                }else{
                    // The action is set again because a quote tap leaves Order.reference in the
                    // shared map.
                    map.put("action","Order.create_order");
                    // The text fields are read only at submit time, so edits made after a quote
                    // are still sent.
                    map.put("company",company.getText().toString());
                    map.put("u_name",u_name.getText().toString());
                    map.put("u_mobile",u_mobile.getText().toString());
                    if (check()){
                        getData(map);
                    }
                }
                break;
            case R.id.check_price:
                // 验证价格
                map.put("action","Order.reference");
                // Only code "1" needs change types. For example, with boxes 0 and 3 checked the
                // loop builds ",0,3", and the substring below trims the leading comma to give
                // "0,3".
                if (map.get("gongs_type").equals("1")){
                    change_type = "";
                    for (int i = 0; i < checkgroup.length;i++){
                        if (checkgroup[i].isChecked()){
                            change_type = change_type+","+i;
                        }
                    }
                    change_type = change_type.isEmpty() ? "" : change_type.substring(1);
                    map.put("change_type",change_type);
                    // No box checked: the break leaves the switch before getData, so no quote is
                    // requested.
                    if (change_type.equals("")){
                        Toast.makeText(getActivity(), "变更类型不能不选", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                // Other codes ask for a quote with the current map, which already holds the radio,
                // wheel and date values.
                getData(map);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a blocking progress dialog for the request. A non-zero error code closes the dialog
     * and shows the server's error_desc.
     */
    private void getData(final HashMap<String, String> params) {
        showDialog();
        new XUtilsRequest(getActivity()).PostRequest(Constant.Server, params, new XUtilsRequest.RequestResult() {

            @Override
            public void onSuccess(String request, JSONObject result) throws JSONException {
                // Nothing is updated when the result is null or the fragment is no longer attached
                // to an activity.
                if (result != null && getActivity() != null) {

                    int error = result.getInt("error");
                    if (error == 0) {
                        // The action in params tells a quote reply from an order reply, because
                        // both go through this one callback.
                        if ("Order.reference".equals(params.get("action"))){
                            // Storing the quote in the map is what lets check() pass on the next
                            // submit.
                            price.setText(result.getJSONObject("data").getString("price"));
                            map.put("price",result.getJSONObject("data").getString("price"));
                        }else {
                            Toast.makeText(getActivity(), "自助订单提交成功，请耐心等待会计师接单", Toast.LENGTH_SHORT).show();
                            // After a successful order the user is sent to MyOrderActivity and the
                            // host activity finishes, so the form is closed.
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
     * Rebuilds change_type from the current checkboxes before submitting. A box changed after the
     * quote has cleared the price, so the order carries the boxes that were quoted.
     */
    private boolean check(){
        // Only code "1" needs change types; for every other code, check() tests the price alone.
        if (map.get("gongs_type").equals("1")) {
            // 如果是变更
            change_type = "";
            for (int i = 0; i < checkgroup.length; i++) {
                if (checkgroup[i].isChecked()) {
                    change_type = change_type + "," + i;
                }
            }
            change_type = change_type.isEmpty() ? "" : change_type.substring(1);
            map.put("change_type", change_type);
            if (change_type.equals("")) {
                Toast.makeText(getActivity(), "变更类型不能不选", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // With no quoted price this returns false without any message, so the tap does nothing.
        // The radio groups, the wheel and the checkboxes all clear price.
        return !map.get("price").equals("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 877 is the city picker's request code; the result carries a display name and an id.
            case 877:
                if (data != null) {
                    address.setText(data.getStringExtra("name"));
                    // The label shows the city name, while the request carries the city id.
                    map.put("u_address",data.getStringExtra("id"));
                }
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void showPop(View v,int Type) {
        // A new PopupWindow is created on each call; a Type other than 1 leaves it configured but
        // never shown.
        window = new PopupWindow(getActivity());
        if (Type == 1) {
            window.setContentView(popview);
            window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            window.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            // Without focus or outside touches, the popup stays open until the
            // Order_timeSelect_pop_ok handler in onClick dismisses it.
            window.setFocusable(false);
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setOutsideTouchable(false);
            window.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    private void showDialog() {
        // A new dialog is created for each request, and closeDialog dismisses the one created most
        // recently.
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

    private void ShowDate() {
        // 获取日历对象，并以当前的时间之作为DatePickerDialog的初始日期
        Calendar calendar = Calendar.getInstance();

        // 创建一个DatePickerDialog的时间选择对话框
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) { // 重写当时间选择结束时的响应，三个参数分别为选择的时间
                // DatePicker months start at 0, hence the +1. Month 2 and day 5 give "-3-5", with
                // no zero padding.
                reg_time.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                // reg_time is sent exactly as shown in the label, in year-month-day order.
                map.put("reg_time",reg_time.getText().toString());
            }
        };
        //DatePickerDialog参数：父容器，事件响应器，初始年，初始月，初始日
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    @Override
    public void getCityName(String s, String id) {
        address.setText(s);
        map.put("u_address",id);
    }
}
