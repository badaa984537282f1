/*
 * Lists College entries for CollegeActivity in a ListView, one row per list element in the order
 * given. getView reuses a recycled row through the ViewHolder kept in its tag, then fills the
 * image, title and price text from the College at that position. The price line has three cases,
 * chosen by the is_free string.
 */
package acct.com.huagu.royal_acct.Adapter;

import acct.com.huagu.royal_acct.Activity.CollegeActivity;
import acct.com.huagu.royal_acct.Entity.College;
import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.xutils.x;

public class CollegeAdapter extends BaseAdapter {
    /**
     * Held by reference, so the row count follows the caller's list; after changing it the caller
     * must call notifyDataSetChanged.
     */
    private List<College> collegelist;
    private CollegeActivity collegeActivity;

    public CollegeAdapter(CollegeActivity collegeActivity, List<College> collegelist) {

        this.collegeActivity = collegeActivity;
        this.collegelist = collegelist;
    }

    @Override
    public int getCount() {
        return collegelist.size();
    }

    @Override
    public Object getItem(int position) {
        return collegelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if (convertView == null) {
            convertView = LayoutInflater.from(collegeActivity).inflate(R.layout.collegeadapter_item, null, false);
            viewholder = new ViewHolder();
            viewholder.item_image = (ImageView) convertView.findViewById(R.id.item_image);
            viewholder.item_title = (TextView) convertView.findViewById(R.id.item_title);
            viewholder.item_price = (TextView) convertView.findViewById(R.id.item_price);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // getItem returns Object, hence the cast. The image URL built below is Server_URL, then a
        // slash, then the item's img path, and it uses the shared imageOptions from MyApplication.
        College college = (College) getItem(position);
        //通过xUtils框架获取图片。
        x.image().bind(viewholder.item_image, Constant.Server_URL + "/" + college.getImg(), MyApplication.imageOptions);
        viewholder.item_title.setText(college.getTitle());
        // is_free "0" shows the free label and "1" shows "¥:" followed by the price. Any other
        // value, null included, shows the paid label. equals is called on the literal, so a null
        // is_free does not throw.
        if ("0".equals(college.getIs_free())) {
            viewholder.item_price.setText("免费");
        } else if ("1".equals(college.getIs_free())) {
            viewholder.item_price.setText("¥:" + college.getPrice());
        } else {
            viewholder.item_price.setText("已支付");
        }
        return convertView;
    }

    /**
     * Caches the row's three child views so a recycled row skips findViewById.
     */
    class ViewHolder {
        ImageView item_image;
        TextView item_title;
        TextView item_price;
    }
}
