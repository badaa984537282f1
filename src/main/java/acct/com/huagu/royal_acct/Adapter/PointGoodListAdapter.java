/*
 * Shows a list of point-priced goods, one row each, and lets the user pick a quantity and place an
 * exchange order from that row. getView fills a new or reused row through its ViewHolder, shows
 * the image, name and point price, and attaches three click handlers that read and write the row's
 * quantity text. The submit handler checks the total cost against the points stored under
 * "integral" in the "user" preferences. Only when the total fits does it build the form map and
 * hand it to getData, which posts it and reports the server's answer in a toast.
 */
package acct.com.huagu.royal_acct.Adapter;

import acct.com.huagu.royal_acct.Entity.Point_goods;
import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.Utils.XUtilsRequest;
import acct.com.huagu.royal_acct.View.ToastView;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PointGoodListAdapter extends BaseAdapter {
	private Context context;
	private List<Point_goods> list;

	public PointGoodListAdapter(Context context, List<Point_goods> list) {
		this.context = context;
		this.list = list;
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
		// The row index doubles as the id, so ids follow positions rather than items.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Declared final so the click handlers below can capture it and reach this row's quantity
		// text.
		final ViewHolder cv;
		// A new row is inflated and its views looked up once, then cached in the tag; a recycled
		// row reuses the cached holder and skips findViewById.
		if (convertView == null) {
			cv = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_point_item, null);
			cv.goods_png = (ImageView) convertView
					.findViewById(R.id.goods_png);
			cv.goods_name = (TextView) convertView
					.findViewById(R.id.goods_name);
			cv.point_cost = (TextView) convertView
					.findViewById(R.id.point_cost);
			cv.btn0 = (TextView) convertView.findViewById(R.id.btn0);
			cv.btn1 = (TextView) convertView.findViewById(R.id.btn1);
			cv.number = (TextView) convertView.findViewById(R.id.number);
			cv.submit = (TextView) convertView.findViewById(R.id.submit);
			convertView.setTag(cv);

		} else {
			cv = (ViewHolder) convertView.getTag();
		}
		// The item's image path is appended to the server base URL to form the address that is
		// loaded.
		ImageLoader.getInstance().displayImage(
				Constant.Server_URL + list.get(position).getImg(),
				cv.goods_png, MyApplication.options);
		// The name is shown after a fixed label, and the unit point price is converted to text for
		// display.
		cv.goods_name.setText("(积分兑换)" + list.get(position).getName());
		cv.point_cost.setText(list.get(position).getJifenshu() + "");
		// A recycled row starts again at 1, not at the quantity of the item it showed before.
		cv.number.setText("1");

		// Handlers are set again on every bind, replacing those from the row's previous item, so
		// position and cv always refer to the item now shown.
		cv.btn0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(cv.number.getText().toString());
				// Decrement stops at 1: a count of 2 becomes 1, while a count of 1 stays 1.
				if (num > 1) {
					cv.number.setText("" + (--num));
				}
			}
		});
		cv.btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Increment has no upper limit here; the total is only checked against the stored
				// points at submit.
				int num = Integer.parseInt(cv.number.getText().toString());
				cv.number.setText("" + (++num));
			}
		});
		cv.submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = Integer.parseInt(cv.number.getText().toString());
				// A missing "integral" entry reads as 0, so any item with a positive point price
				// is refused.
				int own_point = context.getSharedPreferences("user", Context.MODE_PRIVATE)
						.getInt("integral", 0);
				// The total cost is unit price times count: 50 points × 3 = 150, which is accepted
				// with 200 points stored and refused with 100.
				if (list.get(position).getJifenshu() * num <= own_point) {
					HashMap<String, String> map = new HashMap<>();
					map.put("action", "Order.jifen_order");
					map.put("name", list.get(position).getName());
					map.put("jifen_id", list.get(position).getId() + "");
					// The unit price is sent under jifenshu, and the chosen count goes separately
					// under "num".
					map.put("jifenshu", list.get(position).getJifenshu() + "");
					map.put("user_id",
							context.getSharedPreferences("user", Context.MODE_PRIVATE).getString(
									"user_id", ""));
					map.put("pic", list.get(position).getImg());
					map.put("num", cv.number.getText().toString());
					map.put("username", context.getSharedPreferences("user", Context.MODE_PRIVATE)
							.getString("nickname", ""));
					getData(map);

				} else {
					Toast.makeText(context, "积分不足以兑换该数量商品", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView goods_png;
		TextView goods_name;
		TextView btn0;
		TextView btn1;
		TextView point_cost;
		TextView number;
		TextView submit;

	}
	/**
	 * Posts the order form to Constant.Server; the callbacks only show toasts and leave the list
	 * and the stored points unchanged.
	 */
	private void getData(HashMap<String, String> map) {

		new XUtilsRequest(context).PostRequest(Constant.Server,
				map, new XUtilsRequest.RequestResult() {

					@Override
					public void onSuccess(String request, JSONObject result)
							throws JSONException {
						// A null result shows nothing at all.
						if (result != null) {
							// 根据服务器返回的code值，判断执行结果。
							int result_code = result.getInt("success");
							if (result_code == 1) {
								ToastView
										.makeTexts(
												context,
												context.getResources()
														.getString(
																R.string.Order_Create_Success),
												Toast.LENGTH_SHORT).show();
							} else {

								// Any value other than 1 shows the server's error_desc text, with
								// 2000 passed as the duration argument.
								String result_msg = result
										.getString("error_desc");
								ToastView
										.makeTexts(context, result_msg,
												2000).show();
							}
						}

					}

					@Override
					public void onFailure(String request, String ex) {
						// On a transport failure the message is logged and a generic error string
						// is shown.
						Log.i("ex", ex);
						ToastView
								.makeTexts(
										context,
										context.getResources().getString(
												R.string.Error_Get_Data),
										Toast.LENGTH_SHORT).show();
					}
				});

	}
}
