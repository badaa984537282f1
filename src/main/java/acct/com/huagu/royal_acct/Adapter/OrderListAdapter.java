/*
 * Renders one tab of orders and drives their actions. getView fills in the name, order number,
 * avatar, status and work type for each Order_item, then sets button visibility from
 * current_index. The pay button passes the order's amount and number to Pay_OrderActivity and
 * closes the hosting Activity. The rate button opens a popup built in showPopup, and its send
 * handler posts a score through getData. popWindow is shared state: it holds the last popup shown,
 * and that popup's own buttons dismiss whatever it holds.
 */
package acct.com.huagu.royal_acct.Adapter;

import acct.com.huagu.royal_acct.Activity.Pay_OrderActivity;
import acct.com.huagu.royal_acct.Entity.Order_item;
import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.CircleImageView;
import acct.com.huagu.royal_acct.View.ToastView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order list for one tab. current_index picks the status text and which action buttons show.
 */
public class OrderListAdapter extends BaseAdapter {
    /**
     * Must be an Activity, because btn2 casts it to finish the screen after starting the payment
     * page.
     */
    private Context context;
    private List<Order_item> list;
    private int current_index;
    /**
     * Replaced each time showPopup runs. The send and close handlers dismiss whatever popup it
     * holds at the moment of the click.
     */
    private PopupWindow popWindow;

    public OrderListAdapter(Context context, List<Order_item> list, int current_index
    ) {
        this.context = context;
        this.list = list;
        this.current_index = current_index;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
            vh.order_sn = (TextView) convertView.findViewById(R.id.order_sn);
            vh.order_nickname = (TextView) convertView.findViewById(R.id.order_nickname);
            vh.order_stuts = (TextView) convertView.findViewById(R.id.order_stuts);
            vh.work_type = (TextView) convertView.findViewById(R.id.work_type);
            vh.order_avater = (CircleImageView) convertView.findViewById(R.id.order_avater);
            vh.btn1 = (TextView) convertView.findViewById(R.id.btn1);
            vh.btn2 = (TextView) convertView.findViewById(R.id.btn2);
            vh.btn3 = (TextView) convertView.findViewById(R.id.btn3);
            vh.btn_group = (RelativeLayout) convertView.findViewById(R.id.btn_group);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.order_nickname.setText(list.get(position).getS_name());
        vh.order_sn.setText("订单号：" + list.get(position).getSn());
        // The status text comes from Constant.order_status by tab. On tab 3 it is replaced:
        // is_desc 0 shows the unrated text, and any other value shows the rated text.
        vh.order_stuts.setText(Constant.order_status[current_index]);
        if (current_index == 3) {
            if(list.get(position).getIs_desc()==0){
                vh.order_stuts.setText("未评价");
            }else{
                vh.order_stuts.setText("已评价");
            }
        }
        // type_id 2 labels the row from Constant.gongs_types by gongs_type, and other types from
        // Constant.WorkType by type_id. Both look up array indexes directly.
        if (list.get(position).getType_id() == 2) {
            vh.work_type.setText(Constant.gongs_types[list.get(position).getGongs_type()]);
        } else {
            vh.work_type.setText(Constant.WorkType[list.get(position).getType_id()]);
        }
        // Tabs 0 and 3 hide the whole button group. Tab 1 shows only btn2, which is the pay
        // action, and tab 2 only btn3, the rate action. Index values outside 0–3 leave visibility
        // as the recycled row had it.
        switch (current_index) {
            case 0:
                //全部隐藏
                vh.btn_group.setVisibility(View.GONE);
                break;
            case 1:
                vh.btn1.setVisibility(View.GONE);
                vh.btn2.setVisibility(View.VISIBLE);
                vh.btn3.setVisibility(View.GONE);
                break;
            case 2:
                vh.btn_group.setVisibility(View.GONE);
                vh.btn1.setVisibility(View.GONE);
                vh.btn2.setVisibility(View.GONE);
                vh.btn3.setVisibility(View.VISIBLE);
                break;
            case 3:
                vh.btn_group.setVisibility(View.GONE);
                break;
        }
        // The avatar URL is Server_URL plus the stored avatar path, loaded with the shared
        // avateroptions.
        ImageLoader.getInstance().displayImage(Constant.Server_URL + list.get(position).getAvatar(), vh.order_avater, MyApplication.avateroptions);
        //事件
        vh.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        vh.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//跳到结算页面
                // Types 2 and 3 pay the order's own amount, turned into a string by concatenation,
                // so 300 gives "300"; any other type sends the fixed "500". The sn and a desc of
                // "dj" go along, and the current Activity is finished after the start call.
                Intent intent = new Intent(context, Pay_OrderActivity.class);
                if (list.get(position).getType_id() == 2 || list.get(position).getType_id() == 3) {
                    intent.putExtra("money", "" + list.get(position).getAmount());
                } else {
                    intent.putExtra("money", "500");
                }
                intent.putExtra("sn", list.get(position).getSn());
                intent.putExtra("desc", "dj");
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
        // The rate button opens the rating popup for this row's order number and accountant.
        vh.btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//button3 评价
                // The listener is set again on every bind, so position always refers to the item
                // the row currently shows.
                String order_sn = list.get(position).getSn();
                // Status 4 selects the rating title and hint in showPopup, and the order's sid is
                // passed in as kid.
                showPopup(v, 4, order_sn, list.get(position).getSid());
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView order_sn;
        TextView order_nickname;
        TextView order_stuts;
        TextView work_type;
        CircleImageView order_avater;
        TextView btn1;
        TextView btn2;
        TextView btn3;
        RelativeLayout btn_group;
    }

    /**
     * 弹出评论窗口
     *
     * @param status 点击事件的哪个功能
     */
    private void showPopup(View v, final int status, final String order_sn, final int kid) {
        // Inflated fresh on each call, so the text and the rating start from the layout's defaults
        // every time the popup opens.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.commentdialog, null); //PopupWindow加载了一个布局
        final EditText et = (EditText) view.findViewById(R.id.comment_edit);
        TextView pl_send = (TextView) view.findViewById(R.id.pl_send);
        final RatingBar ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
        TextView comment_title = (TextView) view.findViewById(R.id.comment_title);
        ImageView pop_exit = (ImageView) view.findViewById(R.id.pop_exit);
        // Status 2 picks the order_2 title and the order_cancel hint. Any other status, such as
        // the 4 the rate button sends, picks order_4_title and the Appraise hint.
        comment_title.setText(status == 2 ? context.getResources().getString(R.string.order_2_title) : context.getResources().getString(R.string.order_4_title));
        et.setHint(status == 2 ? context.getResources().getString(R.string.order_cancel) : context.getResources().getString(R.string.Appraise));
        pl_send.setOnClickListener(new View.OnClickListener() {//提交评论
            @Override
            public void onClick(View v) {
                HashMap<String, String> hashMap = new HashMap<>();
                String content = et.getText().toString().trim();
                // Text that is empty after trimming shows a toast and keeps the popup open. Tab 2,
                // whose rate button opens this popup, sends "Custom.score", with the rating as a
                // float string such as "4.5".
                if (!content.isEmpty()) {
                    // On any tab other than 2, non-empty text neither posts nor closes the popup.
                    if (current_index == 2) {
                        hashMap.put("action", "Custom.score");
                        hashMap.put("score", "" + ratingbar.getRating());
                        hashMap.put("sn", order_sn);
                        // kid is sent as the decimal string of the order's sid.
                        hashMap.put("kid", kid + "");
                        hashMap.put("desc", content);
                        getData(hashMap);
                        // The popup closes once getData has been called; server errors come back
                        // through getData's toast.
                        popWindow.dismiss();
                    }
                } else {
                    Toast.makeText(context, "请写评论", Toast.LENGTH_SHORT).show();
                }
            }
        });
        pop_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        // focusable true lets the EditText take keyboard input, and outside touches do not close
        // the popup.
        popWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置edittext点击软件盘弹出控件
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        // Returning false leaves every touch to the popup's normal handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
            }
        });
    }

    /**
     * Posts map to Constant.Server through XUtilsRequest. A reply whose success field is not 1
     * shows error_desc in a toast for 2000. A null reply is ignored, and missing keys make getInt
     * or getString throw JSONException from onSuccess. Request failures are only logged.
     */
    private void getData(HashMap<String, String> map) {
        XUtilsRequest request = new XUtilsRequest(context);
        request.PostRequest(Constant.Server, map, new XUtilsRequest.RequestResult() {
            @Override
            public void onSuccess(String request, JSONObject result) throws JSONException {
                //解析返回来的JSON数据。
                if (result != null) {
                    int success = result.getInt("success");
                    if (success != 1) {
                        ToastView.makeTexts(context, result.getString("error_desc"), 2000).show();
                    }
                }
            }

            @Override
            public void onFailure(String request, String ex) {
                Log.e("request" + request, ex);
            }
        });
    }
}
