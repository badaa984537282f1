/*
 * Shows an accountant's schedule as a month calendar with marked days, plus a strip of twelve
 * month tabs kept in step with it. InitView builds the tabs and links calendar month changes to
 * tab selection and tab clicks to calendar months. It then posts action Custom.gettime for the uid
 * in the "id" extra. onSuccess stores the returned timestamps in the list field and sends message
 * 1; the handler then marks each date on the calendar and selects the tab for the calendar's
 * month. A progress dialog covers the request.
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.Adapter.ScrollTabsAdapter;
import acct.com.huagu.royal_acct.Adapter.TabAdapter;
import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.SignCalendar;
import acct.com.huagu.royal_acct.View.ToastView;
import acct.com.huagu.royal_acct.View.widget.ScrollTabView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Acc_CalendarActivity extends Base2Activity{

    /**
     * The activity itself, used as the Context for the request, toasts and callbacks.
     */
    private Context context = Acc_CalendarActivity.this;

    private ScrollTabView tabs;

    private TabAdapter tabsAdapter;

    private SignCalendar calendar;

    private ProgressDialog dialog;

    private SharedPreferences shar;

    private List<String> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_calendar);
        InitView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().currentActivity = this;
    }

    private void InitView(){
        shar = getSharedPreferences("user",MODE_PRIVATE);

        ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
        back_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_enter_left,
                        R.anim.activity_exit_right);
            }
        });

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("会计师日程");

        tabs = (ScrollTabView) findViewById(R.id.tabs);

        tabsAdapter = new ScrollTabsAdapter(this);
        // Tab index i holds month i+1, so the listeners below convert with month-1 and pos+1.
        for(int i=1;i <=12;i++){
            tabsAdapter.add(i+"月");
        }
        tabs.setAdapter(tabsAdapter);

        calendar = (SignCalendar) findViewById(R.id.popupwindow_calendar);
        calendar.setOnCalendarDateChangedListener(new SignCalendar.OnCalendarDateChangedListener() {
            @Override
            public void onCalendarDateChanged(int year, int month) {
                // month is 1-based here, so January selects tab 0.
                tabs.selectedTab(month-1);
            }
        });
        Log.i("selecttab",""+calendar.getCalendarMonth());

        HashMap<String,String> map = new HashMap<String,String>();
        map.put("action","Custom.gettime");
        // uid comes from the "id" string extra; a missing extra puts null into the map.
        map.put("uid",getIntent().getStringExtra("id"));
        map.put("montha","0");
        getData(map);

        tabs.setOnItemClickListener(new ScrollTabView.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Shows month pos+1 of the year the calendar is currently on, so switching tabs
                // never changes the year.
                calendar.showCalendar(calendar.getCalendarYear(),pos+1);
            }
        });
    }

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch the views.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1:
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    for(int i = 0; i < list.size(); i++){
                        // Each entry is Unix seconds: "1500000000" parses to 1500000000, and times
                        // 1000 gives the milliseconds SimpleDateFormat needs. A non-numeric entry
                        // throws NumberFormatException here.
                        long ll = Long.parseLong(list.get(i));
                        Log.i("time",""+ll);
                        calendar.addMark(df.format(ll*1000),0);
                        Log.i("time",""+df.format(Long.parseLong(list.get(i))));
                    }
                    // After marking, the tab strip is moved to whatever month the calendar is
                    // showing.
                    tabs.selectedTab(calendar.getCalendarMonth()-1);
                    break;
            }
        }
    };

    private void getData(HashMap<String, String> map) {

        // Shown before posting; the success, error and failure branches each dismiss it.
        showDialog();
        XUtilsRequest xUtilsRequest = new XUtilsRequest(context);
        xUtilsRequest.PostRequest(Constant.Server, map,new XUtilsRequest.RequestResult() {
            @Override
            public void onSuccess(String request, JSONObject result)
                    throws JSONException {
                Message msg = new Message();
                if (result != null) {
                    // This endpoint reports success through "success" equal to 1, not through an
                    // "error" field.
                    int success = result.getInt("success");
                    if (success == 1) {
                        // list is written here and read only by the handler after message 1
                        // arrives, so it is set before the message is sent.
                        list = JSON.parseArray(result.getJSONArray("data").toString(),String.class);
                        msg.what = 1;
                        handler.sendMessage(msg);
                        closeDialog();
                    } else {
                        ToastView.makeTexts(context, result.getString("error_desc"), 2000).show();
                        closeDialog();
                    }
                }
            }

            @Override
            public void onFailure(String request, String ex) {
                Log.i("ex", ex);
                ToastView.makeTexts(context,
                        getResources().getString(R.string.Error_Get_Data), 0)
                        .show();
                closeDialog();
            }

        });

    }

    private void showDialog(){
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载数据，请稍后~");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void closeDialog(){
        // Does nothing if no dialog was created or it is already gone.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

}
