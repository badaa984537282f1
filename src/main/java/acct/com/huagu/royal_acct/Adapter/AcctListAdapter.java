/*
 * Binds a list of Acct_item to rows inflated from listview_collect_item. Each row's views are kept
 * in an AcctView holder stored as the row's tag, so a recycled row skips findViewById. The avatar
 * URL is Constant.Server_URL followed by the item's avatar path, loaded through the shared
 * ImageLoader with MyApplication.avateroptions. The rank picks its label from Constant.Level_type.
 */
package acct.com.huagu.royal_acct.Adapter;

import acct.com.huagu.royal_acct.Entity.Acct_item;
import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.Constant;
import acct.com.huagu.royal_acct.View.CircleImageView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Accountant list. Each row shows the avatar, nickname and rank label, in the favourites' row.
 */
public class AcctListAdapter extends BaseAdapter {
    private Context context;
    private List<Acct_item> list;
    /**
     * The list is kept by reference, so the caller's later changes to it show up after the view is
     * refreshed.
     */
    public AcctListAdapter(Context context,List<Acct_item> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AcctView cv;
        // A new row is inflated and its views are looked up only once; a recycled row gets them
        // back from its tag.
        if(convertView==null){
            cv = new AcctView();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_collect_item, null);
            cv.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            cv.name = (TextView) convertView.findViewById(R.id.name);
            cv.type = (TextView) convertView.findViewById(R.id.type);
            convertView.setTag(cv);
        }else{
            cv = (AcctView) convertView.getTag();
        }
        // For example, avatar path "a.png" gives Server_URL + "a.png". A null path is appended as
        // the text "null".
        ImageLoader.getInstance().displayImage(Constant.Server_URL + list.get(position).getAvatar(),cv.avatar, MyApplication.avateroptions);
        cv.name.setText(list.get(position).getNickname());
        // rank is used directly as an array index, so it must lie between 0 and Level_type.length
        // minus 1, or an exception is thrown.
        cv.type.setText(Constant.Level_type[list.get(position).getRank()]);
        return convertView;
    }
    class AcctView{
        private CircleImageView avatar;
        private TextView name;
        private TextView type;
    }
}
