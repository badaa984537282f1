/*
 * Backs a strip of image cells, one for each file path plus a final "add" cell. Each cell is sized
 * to a quarter of the screen width. It shows either the decoded file with a delete icon, or an
 * upload icon. Tapping the last cell makes the hosting Activity start an image picker whose result
 * returns under CorporateCertificationActivity.PICK_IMAGE. setData swaps in new paths and keeps
 * the add cell at the end.
 */
package acct.com.huagu.royal_acct.Adapter;

import acct.com.huagu.royal_acct.Activity.CorporateCertificationActivity;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.MethodTool;
import acct.com.huagu.royal_acct.Utils.MyWindowsManage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class HorizontalScrollViewAdapter extends BaseAdapter {

    /**
     * A copy of the caller's paths followed by the "add" sentinel, so getCount is always the path
     * count plus one; an empty list gives a single add cell.
     */
    private List<String> mDatas;
    private Context mContext;

    /**
     * mDatas must be non-null, since isEmpty is called on it. A path that is literally "add" would
     * be drawn as the add cell.
     */
    public HorizontalScrollViewAdapter(Context context, List<String> mDatas) {
        mContext = context;
        this.mDatas = new ArrayList<String>();
        if (!mDatas.isEmpty()) {
            this.mDatas.addAll(mDatas);
        }
        this.mDatas.add("add");
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.certificate, null, false);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iamge);
            viewHolder.lineart = (RelativeLayout) convertView.findViewById(R.id.lineart);
            viewHolder.btn_del = (ImageView) convertView.findViewById(R.id.btn_del);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The cell side is the screen width / 4, and the image is 20dp smaller with a 10px top
        // margin. Example: a 1080px-wide screen gives 270px cells, and at a density of 3 the image
        // is 270 - 60 = 210px.
        RelativeLayout.LayoutParams glp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int w = MyWindowsManage.getWidth(mContext) / 4;
        glp.width = w;
        glp.height = w;
        viewHolder.lineart.setLayoutParams(glp);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        w = w - DensityUtil.dip2px(20);
        llp.width = w;
        llp.height = w;
        llp.setMargins(0, 10, 0, 0);
        viewHolder.image.setLayoutParams(llp);
        viewHolder.image.setTag(position);
        // The add cell clears btn_del, so a recycled cell that last showed a file loses its delete
        // icon.
        if (mDatas.get(position).equals("add")) {
            viewHolder.image.setImageResource(R.mipmap.upimg);
            viewHolder.btn_del.setImageDrawable(null);
        } else {
            File fi = new File(mDatas.get(position));
            // The file is decoded again on every bind of this row, inside getView.
            Bitmap bitmap = MethodTool.decodeFile(fi);//将file转成Bitmap
            Log.i("获取图片", mDatas.get(position));
            viewHolder.image.setImageBitmap(bitmap);
            viewHolder.btn_del.setImageResource(R.mipmap.del);
        }
        viewHolder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the last position, which is always the add cell, reacts to a tap. mContext
                // must be an Activity for this cast to work.
                if (position == mDatas.size() - 1) {
                    ((Activity) mContext).startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), CorporateCertificationActivity.PICK_IMAGE);
                }

            }
        });
        return convertView;
    }

    /**
     * 替换数据，并在末尾加上添加按钮
     *
     * @param mDatas
     */
    public void setData(List<String> mDatas) {
        // Builds a new list rather than changing the old one, then notifyDataSetChanged redraws
        // the strip; the same non-null rule as the constructor applies.
        this.mDatas = new ArrayList<String>();
        if (!mDatas.isEmpty()) {
            this.mDatas.addAll(mDatas);
        }
        this.mDatas.add("add");
        this.notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView image;
        ImageView btn_del;
        RelativeLayout lineart;
    }
}
