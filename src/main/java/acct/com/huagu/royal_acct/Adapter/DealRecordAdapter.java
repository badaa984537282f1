/*
 * Shows a list of Order_item deals, with each row giving the work type label, s_name and pay time.
 * Rows are recycled through a ViewHolder stored in the view tag. The class also has a private
 * helper that posts a parameter map to the server and toasts the server's error text when the
 * reply reports failure.
 */
package acct.com.huagu.royal_acct.Adapter;

import acct.com.huagu.royal_acct.Entity.Order_item;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.TimeUtil;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.ToastView;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DealRecordAdapter extends BaseAdapter {
    private Context context;
    private List<Order_item> list;
    private int current_index;
    private PopupWindow popWindow;

    public DealRecordAdapter(Context context, List<Order_item> list, int current_index) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_deal_item, null);
            vh = new ViewHolder();
            vh.deal_type = (TextView) convertView.findViewById(R.id.deal_type);
            vh.deal_name = (TextView) convertView.findViewById(R.id.deal_name);
            vh.deal_time = (TextView) convertView.findViewById(R.id.deal_time);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // type_id indexes Constant.WorkType directly, so it must fall inside that array.
        vh.deal_type.setText(Constant.WorkType[list.get(position).getType_id()]);
        vh.deal_name.setText(list.get(position).getS_name());
        // Multiplying by 1000L makes the product a long, so a value such as 1500000000 becomes
        // 1500000000000 rather than overflowing int. The result goes to TimeUtil.timeString.
        vh.deal_time.setText(TimeUtil.timeString(list.get(position).getPay_time() * 1000L));
        return convertView;
    }

    class ViewHolder {
        private TextView deal_type;
        private TextView deal_name;
        private TextView deal_time;
    }

    /**
     * Posts map to Constant.Server through XUtilsRequest. A reply whose success field is not 1
     * shows error_desc in a toast for 2000. A null reply is ignored, and a reply without those
     * keys makes getInt or getString throw JSONException out of onSuccess. Request failures are
     * only logged, under a tag built from the request.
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
