/*
 * Shows recharge records as list rows, each with a formatted time and the amount wrapped in a plus
 * sign and a currency suffix. getView inflates a new row or reuses one through ViewHolder, then
 * fills both fields from the item at that position.
 */
package acct.com.huagu.royal_acct.Adapter;

import acct.com.huagu.royal_acct.Entity.RechargeRecord_item;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.TimeUtil;
import acct.com.huagu.royal_acct.View.CustomTextView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter {
	private Context context;
	private List<RechargeRecord_item> list;

	public RechargeRecordAdapter(Context context,List<RechargeRecord_item> list){
		this.context=context;
		this.list=list;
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
		// The position serves as the id, so ids are not tied to particular records.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder cv;
		if (convertView == null) {
			cv = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_recharge_item, null);
			cv.time=(TextView)convertView.findViewById(R.id.time);
			cv.amount=(CustomTextView)convertView.findViewById(R.id.amount);
			convertView.setTag(cv);

		} else {
			cv = (ViewHolder) convertView.getTag();
		}
		// The 1000L forces long arithmetic, so even an int value such as 1,700,000,000 becomes
		// 1,700,000,000,000 instead of wrapping before TimeUtil formats it.
		cv.time.setText(TimeUtil.timeString(list.get(position).getRecharge_time()*1000L));
		cv.amount.setText("＋"+list.get(position).getMoney()+"元");
		return convertView;
	}

	class ViewHolder {
		TextView time;
		CustomTextView amount;
	}

}
