/*
 * Pages a fixed list of ImageViews in a ViewPager. Each page object is the ImageView itself: it is
 * added to the container when its page is created, removed when the page is destroyed, and matched
 * back by identity.
 */
package acct.com.huagu.royal_acct.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告翻页适配器
 * 将保存在view集合中的广告图片按位置加载到ViewPager的item中
 */
public class GuangGaoPagerAdapter extends PagerAdapter {
    List<ImageView> imageviewList;

    public GuangGaoPagerAdapter(ArrayList<ImageView> imageviewList) {
        this.imageviewList = imageviewList;
    }

    @Override
    public int getCount() {
        return imageviewList.size();
    }

    /**
     * 将view集合中的view对应加载到item中
     **/
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = null;
        try {
            // getCount equals the list size, so the modulo leaves position unchanged. Any
            // exception here is printed, and null becomes the page object.
            container.addView(imageviewList.get(position % imageviewList.size()));
            obj = imageviewList.get(position % imageviewList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    /***
     * 判断view与instantiateItem()返回的object是否对应
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
