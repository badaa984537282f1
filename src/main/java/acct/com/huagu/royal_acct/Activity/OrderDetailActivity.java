/*
 * Loads one order by the sn passed in the launching intent, fills a detail screen from it, and
 * picks the action button and parameter rows to show from the order's status and type. onCreate
 * binds the views through InitView, then getData posts a provider_info request whose success
 * callback parses the reply into info and sends message 1, which the handler uses to render the
 * whole screen from info. The accept and score actions reuse getData; on success they patch info
 * in place and send message 1 again instead of fetching the order anew. info, the progress dialog
 * and the popup are shared by the callback, the handler and the click listeners, and info is null
 * until the first reply has been parsed.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.Adapter.CustomAdapter;
import acct.com.huagu.royal_acct.Entity.OrderDetail;
import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.TimeUtil;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.CustomTextView;
import acct.com.huagu.royal_acct.View.PercentLinearLayout;
import acct.com.huagu.royal_acct.View.ToastView;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.TIMConversationType;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener that InitView registers for title_right, btn_pay and btn_service;
 * onClick branches on the view id.
 */
public class OrderDetailActivity extends Base2Activity implements View.OnClickListener {
    private TextView order_status,order_sn,Order_type,Order_person,company_name,order_time,order_cost,order_pay,progess_title;
    private CustomTextView btn_pay;
    private TextView btn_service;
    private ListView listview;
    private Context context=this;
    /**
     * Order state read by the renderer, onClick and the comment popup; replaced by the
     * provider_info reply and changed in place by the accept and score replies.
     */
    private OrderDetail info;
    /**
     * Kept in a field so the send and exit listeners, which are built before the window is
     * created, can dismiss it later.
     */
    private PopupWindow popWindow;
    private LinearLayout pri,notify;
    private PercentLinearLayout enddate_lin;
    private TextView enddate_time,title_right;
    private TextView his_name,his_phone;

    //各参数布局部分
    private TextView change_type,pay_type,c_zizhi,is_free,c_type,business_num,income,services_time,yanzi,assignment,price_id;
    private PercentLinearLayout change_type_lin,pay_type_lin,c_zizhi_lin,is_free_lin,c_type_lin,business_num_lin,income_lin,services_time_lin,yanzi_lin,assignment_lin,price_id_lin,pay_ding_lin;
    private PercentLinearLayout price_lin;
    /**
     * showDialog creates a new dialog on each call, so closeDialog only reaches the most recent
     * one.
     */
    private  ProgressDialog dialog;
    private CheckBox checkBox;


    /**
     * Built while the activity is constructed on the main thread, so it takes the current thread's
     * looper and the network callback's messages are handled on the UI thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Full render from info; every successful request sends this message again after
                // changing info.
                case 1:
                    // The default is written into info itself, so later renders see "1200" rather
                    // than an empty price.
                    if(info.getReference_price().equals("")){
                        info.setReference_price("1200");
                    }
                    notify.setVisibility(View.GONE);
                    //获取详细信息填充
                    order_status.setText(Constant.order_status[info.getStatus()]);
                    order_sn.setText(info.getSn());
                    // create_time is a string of seconds, so the parsed value is multiplied by
                    // 1000 to give milliseconds.
                    order_time.setText(TimeUtil.timeString(Long.parseLong(info.getCreate_time())*1000));
                    // The 1000L forces long math: an int time of 1500000000 times int 1000 would
                    // overflow, while as a long it gives 1500000000000 milliseconds.
                    enddate_time.setText(TimeUtil.timeString(info.getYanshou_time()*1000L));

                    his_name.setText(info.getU_name());
                    his_phone.setText(info.getU_mobile());

                    price_id.setText(Constant.zichan_moneys[info.getPrice_id()]);

                    // Type 2 takes its label from gongs_types by gongs_type; every other type
                    // indexes WorkType by type_id.
                    if(info.getType_id()==2){
                        Order_type.setText(Constant.gongs_types[info.getGongs_type()]);
                    }else{
                        Order_type.setText(Constant.WorkType[info.getType_id()]);
                    }
                    Order_person.setText(info.getS_name());
                    company_name.setText(info.getCompany());
                    order_cost.setText("￥"+info.getAmount());
                    order_pay.setText("￥500.0");
                    // Types 2 and 3 show the full amount and all others a fixed 500.0, the same
                    // split onClick uses for the money extra passed to Pay_OrderActivity.
                    if(info.getType_id()==2||info.getType_id()==3){
                        order_pay.setText("￥"+info.getAmount());
                    }else{
                        order_pay.setText("￥500.0");
                    }
                    //添加到界面
                    switch (info.getStatus()){//订单状态
                        case 0://订单已提交  待转换
                            btn_pay.setVisibility(View.GONE);
                            progess_title.setVisibility(View.GONE);
                            pri.setVisibility(View.INVISIBLE);
                            hideLin();
                            Judgeinfo();

                            break;
                        case 1://待支付
                            btn_pay.setVisibility(View.VISIBLE);
                            notify.setVisibility(View.VISIBLE);
                            progess_title.setVisibility(View.GONE);
                            pri.setVisibility(View.VISIBLE);
                            hideLin();
                            Judgeinfo();
                            break;
                        case 2://待确认验收
                            btn_pay.setVisibility(View.GONE);
                            btn_pay.setText("确认验收");
                            title_right.setVisibility(View.VISIBLE);
                            pri.setVisibility(View.INVISIBLE);
                            // The progress list is filled only at status 2, and its height is then
                            // set to the sum of its rows so every item shows without the list
                            // scrolling.
                            listview.setAdapter(new CustomAdapter(OrderDetailActivity.this,info.getType_id(),info.getGongs_type(),info.getC_zizhi(),info.getServices_time(),info.getSchedule()));
                            setListViewHeightBasedOnChildren(listview);
                            enddate_lin.setVisibility(View.GONE);
                            hideLin();
                            Judgeinfo();
                            break;
                        case 3://已验收，待评价
                            pri.setVisibility(View.INVISIBLE);
                            title_right.setVisibility(View.VISIBLE);
                            // At status 3, is_desc decides whether the evaluate button is offered.
                            if(info.getIs_desc()==0){//0代表未评论
                                btn_pay.setVisibility(View.VISIBLE);
                            }else{//1代表已评论
                                btn_pay.setVisibility(View.GONE);
                            }
                            enddate_lin.setVisibility(View.VISIBLE);
                            progess_title.setVisibility(View.GONE);
                            pri.setVisibility(View.INVISIBLE);
                            btn_pay.setText("立即评价");
                            hideLin();
                            Judgeinfo();
                            break;
                        default:
                            break;
                    }

                    // Runs after the status switch so it can re-show btn_pay that a status branch
                    // hid. For type 3, a services_time left empty or "null" (unset, as Judgeinfo
                    // shows it) leaves the button as the status set it.
                    if(info.getType_id()==3){
                        //如果服务期已满并且未评价
                        if(!TextUtils.isEmpty(info.getServices_time())&&!info.getServices_time().equals("null")
                                &&info.getSchedule()==Integer.parseInt(info.getServices_time())+1&&info.getIs_desc()==0){
                            // Example: services_time "12" with schedule 13 and is_desc 0 passes,
                            // since 12+1 is 13; schedule 12 does not. The check ignores status.
                            btn_pay.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // For example, status 2 with schedule 4 shows the button, and a click then
                        // sends the accept request; status 3 is left as its case set it.
                        if(info.getSchedule()>=4&&info.getStatus()<3) {
                            btn_pay.setVisibility(View.VISIBLE);
                        }
                    }
                    // getData also calls closeDialog; the isShowing check turns the second call
                    // into a no-op.
                    closeDialog();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        InitView();
        // The first request; with this action, onSuccess takes its last branch and replaces info
        // with the parsed data.
        HashMap<String,String> map=new HashMap<>();
        map.put("action","Custom.provider_info");
        map.put("sn",getIntent().getStringExtra("sn"));
        getData(map);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the current one in the application singleton each time it comes
        // to the front.
        MyApplication.getInstance().currentActivity=this;
    }


    //请求接口数据
    private void getData(final HashMap<String, String> map) {
        // The dialog is shown before the post and closed by the success, error and failure paths
        // of the callback.
        showDialog();
        XUtilsRequest x=new XUtilsRequest(context);
        x.PostRequest(Constant.Server, map, new XUtilsRequest.RequestResult() {
            @Override
            public void onSuccess(String request, JSONObject result) throws JSONException {
                    if (result != null) {
                        int success = result.getInt("success");
                        if (success == 1) {//请求成功
                            // One callback serves all three requests, so it branches on the action
                            // that was sent, read back from the captured map.
                            if(map.get("action").equals("Custom.accept")) {
                                // Accept is only sent from status 2, so this moves the order to 3,
                                // accepted now. Constant.order_status must have an entry for the
                                // new value.
                                info.setStatus(info.getStatus() + 1);
                                // Stored in seconds, to match the unit the renderer multiplies by
                                // 1000.
                                info.setYanshou_time((int) (System.currentTimeMillis() / 1000));
                                handler.sendEmptyMessage(1);
                            }else{
                                // Keeps the submitted text and sets is_desc to 1, which hides the
                                // evaluate button when the screen is drawn again.
                                if(map.get("action").equals("Custom.score")){
                                    String desc=map.get("desc");
                                    info.setDesc(desc);
                                    info.setIs_desc(1);
                                    handler.sendEmptyMessage(1);
                                }else {
                                    // Any other action replaces info wholesale with the "data"
                                    // object, mapped onto OrderDetail by fastjson.
                                    info = JSON.parseObject(result.getJSONObject("data").toString(), OrderDetail.class);//解析数据
                                    handler.sendEmptyMessage(1);
                                }
                            }
                            closeDialog();
                        } else {//请求失败
                            // A success flag other than 1 shows the server's error_desc for 2000
                            // ms and leaves info unchanged.
                            ToastView.makeTexts(context, result.getString("error_desc"), 2000).show();
                            closeDialog();
                        }
                    }

            }

            @Override
            public void onFailure(String request, String ex) {
                // Transport failure: a generic error toast, and the screen keeps whatever it last
                // showed.
                ToastView.makeTexts(context,getResources().getString(R.string.Error_Get_Data),2000).show();
                closeDialog();
            }
        });

    }


    /**
     * Cannot be dismissed by touching outside; only closeDialog removes it.
     */
    private void showDialog(){
        dialog=new ProgressDialog(this);
        dialog.setMessage("正在加载数据，请稍后~");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void closeDialog(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }


    //初始化View
    private void InitView() {
        ImageView back_icon=(ImageView)findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The transition is set right after finish so it applies to this screen's exit.
                finish();
                overridePendingTransition(R.anim.activity_enter_left,R.anim.activity_exit_right);
            }
        });
        TextView title=(TextView)findViewById(R.id.title);
        title.setText(getResources().getString(R.string.Activity_Order_detail_title));
        title_right=(TextView)findViewById(R.id.title_right);
        // Starts hidden; the status 2 and 3 renders reveal it, and a click opens the chat with the
        // order's provider.
        title_right.setBackgroundResource(R.mipmap.chat_record);
        title_right.setVisibility(View.GONE);
        title_right.setOnClickListener(this);


        order_status=(TextView)findViewById(R.id.order_status);
        order_sn=(TextView)findViewById(R.id.order_sn);
        Order_type=(TextView)findViewById(R.id.order_type);
        Order_person=(TextView)findViewById(R.id.order_person);
        company_name=(TextView)findViewById(R.id.company_name);
        order_time=(TextView)findViewById(R.id.order_time);
        order_cost=(TextView)findViewById(R.id.order_cost);
        btn_service=(TextView)findViewById(R.id.btn_service);
        order_pay=(TextView)findViewById(R.id.order_pay);
        btn_pay=(CustomTextView)findViewById(R.id.btn_pay);
        his_name=(TextView)findViewById(R.id.his_name);
        his_phone=(TextView)findViewById(R.id.his_phone);
        listview=(ListView)findViewById(R.id.listview);
        pri=(LinearLayout)findViewById(R.id.pri);
        notify=(LinearLayout)findViewById(R.id.notify);
        enddate_lin=(PercentLinearLayout)findViewById(R.id.enddate_lin);
        price_lin=(PercentLinearLayout)findViewById(R.id.price_lin);
        enddate_time=(TextView)findViewById(R.id.enddate_time);
        progess_title=(TextView)findViewById(R.id.progess_title);

        // Both buttons route to this activity's onClick.
        btn_pay.setOnClickListener(this);
        btn_service.setOnClickListener(this);
        //获取参数布局
        change_type_lin=(PercentLinearLayout)findViewById(R.id.change_type_lin);
        pay_type_lin=(PercentLinearLayout)findViewById(R.id.pay_type_lin);
        c_zizhi_lin=(PercentLinearLayout)findViewById(R.id.c_zizhi_lin);
        is_free_lin=(PercentLinearLayout)findViewById(R.id.is_free_lin);
        c_type_lin=(PercentLinearLayout)findViewById(R.id.c_type_lin);
        business_num_lin=(PercentLinearLayout)findViewById(R.id.business_num_lin);
        income_lin=(PercentLinearLayout)findViewById(R.id.income_lin);
        services_time_lin=(PercentLinearLayout)findViewById(R.id.services_time_lin);
        yanzi_lin=(PercentLinearLayout)findViewById(R.id.yanzi_lin);
        pay_ding_lin=(PercentLinearLayout)findViewById(R.id.pay_ding_lin);
        assignment_lin=(PercentLinearLayout)findViewById(R.id.assignment_lin);
        price_id_lin=(PercentLinearLayout)findViewById(R.id.price_id_lin);
        //获取参数
        change_type=(TextView)findViewById(R.id.change_type);
        pay_type=(TextView)findViewById(R.id.pay_type);
        c_zizhi=(TextView)findViewById(R.id.c_zizhi);
        is_free=(TextView)findViewById(R.id.is_free);
        c_type=(TextView)findViewById(R.id.c_type);
        business_num=(TextView)findViewById(R.id.business_num);
        income=(TextView)findViewById(R.id.income);
        services_time=(TextView)findViewById(R.id.services_time);
        yanzi=(TextView)findViewById(R.id.yanzi);
        assignment=(TextView)findViewById(R.id.assignment);
        price_id=(TextView)findViewById(R.id.price_id);


    }

    //隐藏所有参数布局
    private void hideLin(){
        // Clears all twelve parameter rows so rows shown for an earlier status or type do not stay
        // visible after a re-render.
        change_type_lin.setVisibility(View.GONE);
        pay_type_lin.setVisibility(View.GONE);
        c_zizhi_lin.setVisibility(View.GONE);
        is_free_lin.setVisibility(View.GONE);
        c_type_lin.setVisibility(View.GONE);
        business_num_lin.setVisibility(View.GONE);
        income_lin.setVisibility(View.GONE);
        services_time_lin.setVisibility(View.GONE);
        yanzi_lin.setVisibility(View.GONE);
        pay_ding_lin.setVisibility(View.GONE);
        assignment_lin.setVisibility(View.GONE);
        price_id_lin.setVisibility(View.GONE);
    }

    //填充参数，并按项目类型显示对应的参数布局
    private void Judgeinfo(){
        // Each of these flags picks the first label on 0 and the second on any other value.
        pay_type.setText(info.getPay_type()==0?"小规模纳税人":"一般纳税人");
        c_zizhi.setText(info.getC_zizhi()==0?"内资":"外资");
        is_free.setText(info.getIs_free()==0?"有":"无");
        c_type.setText(info.getC_type()==0?"商贸及其他":"工业");
        // yanzi_price is a numeric string used as an index; a value that is not a number makes
        // parseInt throw NumberFormatException.
        yanzi.setText(Constant.yanzi_moneys[Integer.parseInt(info.getYanzi_price())]);
        // Empty, "0" or "null" shows the unset text and leaves the row hidden; a value such as
        // "12" shows "12个月" and makes the row visible, whatever the type.
        if(TextUtils.isEmpty(info.getServices_time())||info.getServices_time().equals("0")||info.getServices_time().equals("null")){
            services_time.setText("未设置");
        }else{
            services_time.setText(info.getServices_time()+"个月");
            services_time_lin.setVisibility(View.VISIBLE);
        }
        business_num.setText(Constant.Bu_nums[info.getNum_business()]);
        // An empty income leaves the text view as it was.
        if(!info.getIncome().equals("")) {
            income.setText(Constant.incomes[Integer.parseInt(info.getIncome())]);
        }
        //拼接变更类型
        String change_type_text="";
        // change_type is a comma-separated list of indexes; for "1,3" the text becomes
        // Change_Types[1], two spaces, Change_Types[3], two spaces.
        String[] typeIds=info.getChange_type().split(",");
        for(int j=0;j<typeIds.length;j++){
            change_type_text+=Constant.Change_Types[Integer.parseInt(typeIds[j])]+"  ";
        }
        change_type.setText(change_type_text);
        assignment.setText(info.getAssignment()==0?"不需要":"需要");

        // Row choice by type: for type 2, gongs_type 0 shows four rows and 1 adds the change-type
        // row, and other gongs_type values show none of them; type 3 shows seven rows; types 4 and
        // 6 show pay_ding and price_id; any other type shows only pay_ding.
        if (info.getType_id() == 2) {//判断工业项目变更

            switch (info.getGongs_type()) {
                case 0://工商变更
                    pay_type_lin.setVisibility(View.VISIBLE);
                    c_zizhi_lin.setVisibility(View.VISIBLE);
                    is_free_lin.setVisibility(View.VISIBLE);
                    c_type_lin.setVisibility(View.VISIBLE);
                    break;
                case 1://资质变更
                    change_type_lin.setVisibility(View.VISIBLE);
                    pay_type_lin.setVisibility(View.VISIBLE);
                    c_zizhi_lin.setVisibility(View.VISIBLE);
                    is_free_lin.setVisibility(View.VISIBLE);
                    c_type_lin.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (info.getType_id() == 3) {//账记
            pay_type_lin.setVisibility(View.VISIBLE);
            c_zizhi_lin.setVisibility(View.VISIBLE);
            is_free_lin.setVisibility(View.VISIBLE);
            c_type_lin.setVisibility(View.VISIBLE);
            business_num_lin.setVisibility(View.VISIBLE);
            income_lin.setVisibility(View.VISIBLE);
            assignment_lin.setVisibility(View.VISIBLE);
        } else if (info.getType_id() == 4 | info.getType_id() == 6) {//审计
            pay_type_lin.setVisibility(View.GONE);
            c_zizhi_lin.setVisibility(View.GONE);
            is_free_lin.setVisibility(View.GONE);
            c_type_lin.setVisibility(View.GONE);
            business_num_lin.setVisibility(View.GONE);
            income_lin.setVisibility(View.GONE);
            pay_ding_lin.setVisibility(View.VISIBLE);
            price_id_lin.setVisibility(View.VISIBLE);
        } else {//非账记、工业、审计
            pay_type_lin.setVisibility(View.GONE);
            c_zizhi_lin.setVisibility(View.GONE);
            is_free_lin.setVisibility(View.GONE);
            c_type_lin.setVisibility(View.GONE);
            business_num_lin.setVisibility(View.GONE);
            income_lin.setVisibility(View.GONE);
            pay_ding_lin.setVisibility(View.VISIBLE);
            price_id_lin.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_right:
                Intent intent3=new Intent(context, ChatActivity.class);
                // Opens a one-to-one conversation with the provider, using the order's sid_nick as
                // the peer identifier.
                intent3.putExtra("identify",info.getSid_nick());
                intent3.putExtra("type", TIMConversationType.C2C);
                context.startActivity(intent3);

                break;
            case R.id.btn_service:
                Log.i("OrderDetail", "启动拨打电话");
                // ACTION_CALL dials the service number at once; when CALL_PHONE is not granted,
                // the click does nothing and no permission is requested.
                Intent intent_phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.Server_take_phone)));
                if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)==PackageManager.PERMISSION_GRANTED){
                    startActivity(intent_phone);
                }
                break;
            case R.id.btn_pay:
                // btn_pay does different work by status: 1 goes to payment, 2 sends acceptance, 3
                // opens the review popup; other statuses do nothing.
                if(info.getStatus()==1) {
                    Intent intent = new Intent(context, Pay_OrderActivity.class);
                    if(info.getType_id()==2||info.getType_id()==3) {
                        // The amount sent matches what order_pay displays: the full amount for
                        // types 2 and 3, otherwise 500.
                        intent.putExtra("money", info.getAmount() + "");
                    }else{
                        intent.putExtra("money","500");
                    }
                    intent.putExtra("sn", info.getSn());
                    intent.putExtra("desc", "dj");
                    context.startActivity(intent);
                    // This screen is closed, so leaving the payment screen does not come back to
                    // it.
                    finish();
                }else if(info.getStatus()==2){//点击确认验收，需要提交请求
                    // On success the callback raises status from 2 to 3, stamps the acceptance
                    // time and re-renders.
                    HashMap<String,String> map=new HashMap<>();
                    map.put("action","Custom.accept");
                    map.put("sn",info.getSn());
                    getData(map);
                }else if(info.getStatus()==3){
                    showPopup(view);
                }
                break;
        }

    }


    private void showPopup(View v) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, since the popup window hosts the view.
        View view = inflater.inflate(R.layout.order_comment, null);
        final EditText et = (EditText) view.findViewById(R.id.comment_edit);
        final RatingBar rb = (RatingBar) view.findViewById(R.id.comment_ratingbar);
        TextView pl_send = (TextView) view.findViewById(R.id.pl_send);
        ImageView pop_exit= (ImageView) view.findViewById(R.id.pop_exit);
        pl_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String ,String> hashMap=new HashMap<>();
                String content=et.getText().toString().trim();
                // Trimmed empty text shows a toast and leaves the popup open; otherwise the rating
                // goes out as a float string such as "4.5", with sid sent as kid.
                if(!TextUtils.isEmpty(content)) {
                    HashMap<String,String> map=new HashMap<>();
                    map.put("action", "Custom.score");
                    map.put("score",""+rb.getRating());
                    map.put("sn",info.getSn());
                    map.put("kid",info.getSid()+"");
                    map.put("desc",content);
                    getData(map);
                    popWindow.dismiss();
                }else{
                    Toast.makeText(context,"请写评论",Toast.LENGTH_SHORT).show();
                }
            }
        });
        pop_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        // The final true makes the popup focusable, so its EditText can receive keyboard input.
        popWindow = new PopupWindow(view,  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ColorDrawable cd = new ColorDrawable(0x000000);
        popWindow.setBackgroundDrawable(cd);
        // Dims the whole activity window to alpha 0.4 while the popup shows; the last dismiss
        // listener sets it back to 1.0.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);

        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);

        //设置弹出窗体背景透明
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        //软键盘弹出时调整布局
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        // PopupWindow keeps a single dismiss listener, so this empty one is replaced by the
        // listener set below.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        // Returning false lets every touch go on to the popup's normal handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // The listener that stays in effect; it restores full opacity however the popup closes,
        // whether by send or by exit.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow()
                        .getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 通过List的大小将ListView设高
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // With no list or no adapter the height is left unchanged.
        if(listView == null) {
            return;
        }
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is built and measured with zero specs, which are UNSPECIFIED, so it reports its
        // natural height.
        for (int i = 0; i<listAdapter.getCount(); i++) {
          /*listAdapter.getCount()返回数据项的数目*/
            View listItem = listAdapter.getView(i, null, listView);
          /*计算子项View 的宽高*/
            listItem.measure(0, 0);
          /*统计所有子项的总高度*/
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows plus the gaps between them: three rows of 100 px with a 2 px divider give 300 + 2 ×
        // 2 = 304 px.
        params.height = totalHeight +listView.getDividerHeight() *(listAdapter.getCount()-1);
        /*listView.getDividerHeight()获取子项间分隔符占用的高度
         *params.height最后得到整个ListView完整显示需要的高度*/
        listView.setLayoutParams(params);
    }
}
