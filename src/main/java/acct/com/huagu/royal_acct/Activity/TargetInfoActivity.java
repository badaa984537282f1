/*
 * Loads one service provider's profile from the server, using the "id" intent extra, and lets the
 * user add or remove it as a favourite, open a booking screen or calendar, place a phone call, or
 * enlarge the avatar. InitView wires the views and sends the first request through getData. When
 * that request succeeds, its callback parses the data into info and posts message 1 to handler,
 * which calls SetData to fill the views. The favourite requests go through the same getData
 * callback, which branches on the action in the request map and updates info's message flag so the
 * next tap sends the opposite request. info stays null until the first load succeeds, so the click
 * handlers that read it check for null first.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.Entity.Provider_Info;
import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.CircleImageView;
import acct.com.huagu.royal_acct.View.ToastView;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetInfoActivity extends Base2Activity implements View.OnClickListener{
    private Context context = this;
    private ProgressDialog dialog;
    private TextView nickname,rank,worktime,worktype,workdesc,price,work_area,title,text_collect;
    private ImageView collect_img;
    private LinearLayout btn_collect,btn_bespoke,btn_rili,btn_phone;
    private CircleImageView avatar;
    private RatingBar ratingbar;
    private PopupWindow popWindow;
    /**
     * Null until a Custom.u_info request succeeds; its message value is used as the favourite
     * flag, where 1 means favourited and any other value means not.
     */
    private Provider_Info info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only works before content is added, so it has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().currentActivity = this;
        setContentView(R.layout.activity_target_info);
        InitView();
    }

    private void InitView(){
        ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
            }
        });
        title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.TargetInfo));
        nickname = (TextView) findViewById(R.id.nickname);
        rank = (TextView) findViewById(R.id.rank);
        worktime = (TextView) findViewById(R.id.worktime);
        worktype = (TextView) findViewById(R.id.worktype);
        workdesc = (TextView) findViewById(R.id.desc);
        work_area = (TextView) findViewById(R.id.work_area);
        price = (TextView) findViewById(R.id.price);
        text_collect = (TextView) findViewById(R.id.text_collect);
        collect_img = (ImageView) findViewById(R.id.collect_img);
        btn_collect = (LinearLayout) findViewById(R.id.btn_collect);
        btn_bespoke = (LinearLayout) findViewById(R.id.btn_bespoke);
        avatar = (CircleImageView) findViewById(R.id.avatar);
        ratingbar = (RatingBar) findViewById(R.id.ratingbar);
        btn_rili = (LinearLayout) findViewById(R.id.btn_rili);
        btn_phone = (LinearLayout) findViewById(R.id.btn_phone);

        btn_collect.setOnClickListener(this);
        btn_rili.setOnClickListener(this);
        btn_phone.setOnClickListener(this);
        btn_bespoke.setOnClickListener(this);
        avatar.setOnClickListener(this);

        // Builds the profile request; if no token is saved, an empty string is sent.
        HashMap<String,String> map = new HashMap<>();
        map.put("action","Custom.u_info");
        map.put("id",getIntent().getStringExtra("id"));
        map.put("token",getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", ""));
        getData(map);
    }
    /**
     * Shows the progress dialog, posts the map to Constant.Server and decides what to do in the
     * callback by reading the "action" entry of the same map, so the profile load and both
     * favourite requests share this one path.
     */
    private void getData(HashMap<String, String> map){
        showDialog();
        XUtilsRequest request = new XUtilsRequest(context);
        request.PostRequest(Constant.Server, map, new XUtilsRequest.RequestResult() {
            @Override
            public void onSuccess(String request, JSONObject result) throws JSONException {
                Message msg = new Message();
                if(result!=null){
                    int success = result.getInt("success");
                    if(success==1){
                        // The branch is chosen from the request that was sent, not from anything
                        // in the response.
                        if(map.get("action").equals("Collection.add")){
                            ToastView.makeTexts(context,"收藏会计师成功",2000).show();
                            collect_img.setBackgroundResource(R.mipmap.collect_yes);
                            text_collect.setText("已收藏");

                            // Keeping info's flag in step with the icon makes the next tap on
                            // btn_collect send the delete request instead of another add.
                            info.setMessage(1);
                        }else if(map.get("action").equals("Custom.Del_collection")){
                            ToastView.makeTexts(context,"已取消收藏",2000).show();
                            collect_img.setBackgroundResource(R.mipmap.collect_no);
                            text_collect.setText("收藏");
                            info.setMessage(0);
                        }else{
                            // Any other action is treated as the profile load: the "data" object
                            // is mapped onto Provider_Info by fastjson, and drawing is handed to
                            // the handler as message 1.
                            info = JSON.parseObject(result.getJSONObject("data").toString(), Provider_Info.class);
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                        closeDialog();
                    }else{
                        // A success value other than 1 shows the server's error_desc text and
                        // closes the dialog.
                        ToastView.makeTexts(context,result.getString("error_desc"),2000).show();
                        closeDialog();
                    }
                }

            }

            @Override
            public void onFailure(String request, String ex) {
                Log.i("ex", ex);
                // A transport failure is logged and shown as a generic error toast.
                ToastView.makeTexts(context, getResources().getString(R.string.Error_Get_Data), Toast.LENGTH_SHORT).show();
                closeDialog();
            }
        });
    }
    /**
     * Each call creates a new dialog and overwrites the field, so closeDialog can only reach the
     * most recent one; a touch outside the dialog does not dismiss it.
     */
    private void showDialog() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载数据，请稍后~");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    /**
     * The null and isShowing checks make it harmless to call this before any dialog exists or
     * after one has already been dismissed.
     */
    private void closeDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
    /**
     * Created on the main thread during construction, so SetData runs on the thread that owns the
     * views; message values other than 1 are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    SetData();
                    break;

                default:
                    break;
            }
        };
    };
    /**
     * Fills every profile view from info and does nothing when info is null.
     */
    private void SetData(){
        if(info!=null){
            if(info.getNickname()==null)nickname.setText("");
            else nickname.setText(info.getNickname());
            // The avatar field holds a path that is appended to Constant.Server_URL to form the
            // image address.
            ImageLoader.getInstance().displayImage(Constant.Server_URL+info.getAvatar(),avatar,MyApplication.avateroptions);
            ratingbar.setRating(info.getScore());
            worktime.setText(info.getWork_time()+"年");
            // Both rank and worktype show the Level_type entry indexed by the rank value.
            rank.setText(Constant.Level_type[info.getRank()]);
            worktype.setText(Constant.Level_type[info.getRank()]);
            workdesc.setText(Html.fromHtml(info.getContent()));
            String type = "";
            // The work type is a comma-separated list of indexes; for "1,3" the text becomes
            // WorkType[1] + "  " + WorkType[3] + "  ". A part that is not a number makes parseInt
            // throw NumberFormatException.
            String [] typeIds = info.getWork_type().split(",");
            for (int i=0;i<typeIds.length;i++){
                type += Constant.WorkType[Integer.parseInt(typeIds[i])]+"  ";
            }
            work_area.setText(type);
            // The favourite icon and label are drawn from the flag the server returned.
            if(info.getMessage()==1){
                collect_img.setBackgroundResource(R.mipmap.collect_yes);
                text_collect.setText("已收藏");
            }else{
                collect_img.setBackgroundResource(R.mipmap.collect_no);
                text_collect.setText("收藏");
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.avatar:
                // The popup reads info's avatar, so it only opens after the profile has loaded.
                if(info!=null)showPopup2(v);
                break;
            case R.id.btn_rili:
                Intent intent = new Intent(context,Acc_CalendarActivity.class);
                intent.putExtra("id",getIntent().getStringExtra("id"));
                startActivity(intent);
                break;
            case R.id.btn_bespoke:
                // An empty saved user_id means nobody is logged in; two toasts are shown and the
                // login screen is opened.
                if(getSharedPreferences("user", MODE_PRIVATE).getString("user_id","").equals("")){
                    ToastView.makeTexts(context,"请先登录您的个人帐号,以便执行下一步骤",Toast.LENGTH_SHORT).show();
                    ToastView.makeTexts(context, getResources().getString(R.string.Please_LoginQQ), Toast.LENGTH_LONG).show();
                    Intent intent2 = new Intent(context, LoginActivity.class);
                    startActivity(intent2);
                    return;
                }
                if(info==null)return;
                // Ordering from your own profile is blocked by comparing the provider id with the
                // logged-in user id parsed as an int.
                if(info.getId()==Integer.parseInt(getSharedPreferences("user", MODE_PRIVATE).getString("user_id",""))){
                    ToastView.makeTexts(context,"不能自己给自己下订单",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Passes the same id, the raw comma-separated work type string and the nickname on
                // to the booking screen.
                Intent intent1 = new Intent(context,BespokeActivity.class);
                intent1.putExtra("id",getIntent().getStringExtra("id"));
                intent1.putExtra("type",info.getWork_type());
                intent1.putExtra("name",info.getNickname());
                startActivity(intent1);
                break;
            case R.id.btn_phone:
                if(getSharedPreferences("user",MODE_PRIVATE).getString("user_id","").equals("")){
                    ToastView.makeTexts(context,"请先登录您的个人帐号,以便执行下一步骤",Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.i("Joker","启动拨打电话");
                // ACTION_CALL dials the number from the Server_take_phone string resource
                // directly, which needs CALL_PHONE; when that permission is not granted the tap
                // does nothing.
                Intent ii = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:"+getResources().getString(R.string.Server_take_phone)));
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(ii);
                break;
            case R.id.btn_collect:
                // Favouriting checks the QQisLogin flag on the application, whereas the booking
                // and phone buttons check the saved user_id.
                if(MyApplication.getInstance().QQisLogin){
                    if(info==null)return;
                    // When the flag is 1, a delete request is sent with the saved user id and the
                    // provider id as collection_id; otherwise an add request is sent with the
                    // intent id, the token, type 1 and a fixed comment.
                    if(info.getMessage()==1){
                        HashMap<String,String> map = new HashMap<>();
                        map.put("action","Custom.Del_collection");
                        map.put("del_type","1");
                        map.put("type","1");
                        map.put("uid",getSharedPreferences("user", MODE_PRIVATE).getString("user_id", ""));
                        map.put("collection_id",info.getId()+"");
                        getData(map);
                    }else{
                        HashMap<String,String> map = new HashMap<>();
                        map.put("action","Collection.add");
                        map.put("id",getIntent().getStringExtra("id"));
                        map.put("token",getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", ""));
                        map.put("type","1");
                        map.put("comment","不错");
                        getData(map);
                    }
                }else {
                    ToastView.makeTexts(context, getResources().getString(R.string.Please_LoginQQ), Toast.LENGTH_LONG).show();
                    Intent in = new Intent(context, LoginActivity.class);
                    startActivity(in);
                }
                break;
            default:break;
        }
    }
    /**
     * Shows the avatar full screen in a popup window over a dimmed background.
     */
    private void showPopup2(View parent) {
        //加载弹出框的布局
        ImageView imageView = new ImageView(this);
        ImageLoader.getInstance().displayImage(Constant.Server_URL+info.getAvatar(),imageView,MyApplication.avateroptions);
        //绑定布局到PopupWindow
        popWindow = new PopupWindow(imageView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,false);
        //最好使用可获得焦点的方式，这样就可以点击除了popupwindow以外的地方，让popupwindow消失掉
        //同时也可以点击popupwindow的内容区域即隐藏popupWindow
        //如果要达到那种让点击内容先不响应首次点击事件的话那就设置focusable为false
        popWindow.setFocusable(true);
        //点击区域外可消失，前提是焦点setFocusable要设置为true且关联的view有焦点
        popWindow.setOutsideTouchable(true);
        // The color is ARGB, so 0x90 alpha over black gives about 56% opaque black; the popup also
        // needs a background drawable for the outside-touch dismissal to work.
        ColorDrawable dw = new ColorDrawable(0x90000000);
        popWindow.setBackgroundDrawable(dw);
        //软键盘的消息显示遮盖或调整布局
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup is centred in the window of the tapped view, with no offset.
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        //消失监听
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // The dismiss listener has no body, so nothing happens when the popup closes.
            @Override
            public void onDismiss() {
            }
        });
        // Returning false means the interceptor consumes no touches, so they go on to the popup's
        // normal handling, including dismissal.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }
}
