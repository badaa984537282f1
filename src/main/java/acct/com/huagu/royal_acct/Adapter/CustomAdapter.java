/*
 * Draws a vertical list of service steps, each row with a step label and a status icon; the last
 * row hides its msg view. The row count comes from services_time, the labels from type_id, and the
 * icons from schedule. schedule marks the 1-based step in progress, so rows before it show as done
 * and rows after it as not started.
 */
package acct.com.huagu.royal_acct.Adapter;

import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomAdapter extends BaseAdapter {
    private Context context;
    private int type_id;
    private int gongs_type;
    private int zizhi;
    private String services_time;
    private int schedule;
    public CustomAdapter(Context context, int type_id, int gongs_type, int C_zizhi, String services_time, int schedule) {
        this.context = context;
        this.type_id = type_id;
        this.gongs_type = gongs_type;
        this.zizhi = C_zizhi;
        this.services_time = services_time;
        this.schedule = schedule;
    }

    /**
     * A value that is set but is not a number, for example "6h", makes Integer.parseInt throw
     * NumberFormatException.
     */
    @Override
    public int getCount() {
        // An unset services_time (null, empty, "0" or "null", as OrderDetailActivity shows it)
        // gives 3 rows. Otherwise the string is parsed, so "6" gives 6 rows.
        return (!TextUtils.isEmpty(services_time) && !(services_time.equals("0")) && !services_time.equals("null")) ? Integer.parseInt(services_time) : 3;
    }

    @Override
    public Object getItem(int position) {
        // No item objects back this list; each row is built from its position alone.
        return null;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_log_item, null);
            vh.msg = (TextView) convertView.findViewById(R.id.msg);
            vh.img = (ImageView) convertView.findViewById(R.id.img);
            vh.track = (TextView) convertView.findViewById(R.id.track);
            vh.btn_click = (TextView) convertView.findViewById(R.id.btn_click);
            vh.dots = (ImageView) convertView.findViewById(R.id.dots);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        //设置文字
        if (type_id == 2) {
            // For type_id 2 the label comes from Constant.Change_foreign at the row's position, so
            // that array needs an entry for every row or the lookup throws
            // ArrayIndexOutOfBoundsException.
            vh.track.setText(Constant.Change_foreign[position]);
        } else if (type_id == 3) {
            // type_id 3 builds a month label from the 1-based position, so position 0 gives 第1个月.
            vh.track.setText("第" + (position + 1) + "个月");
        } else {
            // Any other type_id reads Constant.Consultant by position, with the same length rule.
            vh.track.setText(Constant.Consultant[position]);
        }
        // Every row other than the last sets msg visible again, which a recycled row that was once
        // the last one needs.
        if (position == getCount() - 1) {
            vh.msg.setVisibility(View.GONE);
        } else {
            vh.msg.setVisibility(View.VISIBLE);
        }
        // With schedule 2, position 0 gets custom3 (done), position 1 gets custom2 (in progress),
        // and position 2 onward gets custom1. With schedule 0, every row gets custom1.
        if (position < schedule - 1) {//已完成
            vh.img.setImageResource(R.mipmap.custom3);
        } else if (position == schedule - 1) {//正在执行
            vh.img.setImageResource(R.mipmap.custom2);
        } else {//未开始
            vh.img.setImageResource(R.mipmap.custom1);
        }
        Log.i("步骤", vh.track.getText().toString());
        return convertView;
    }

    /**
     * Holds the row's child views so a recycled row skips findViewById.
     */
    public class ViewHolder {
        private TextView track;
        private TextView msg;
        private ImageView img;
        private TextView btn_click;
        private ImageView dots;
    }
}
