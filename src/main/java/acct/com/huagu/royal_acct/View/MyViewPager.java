/*
 * A ViewPager whose swipe paging can be switched off with setSwiped; it starts switched on.
 */
package acct.com.huagu.royal_acct.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewPager(Context context) {
        this(context, null);
    }

    // 标记是否可以滑动
    private boolean mSwiped = true;

    public void setSwiped(boolean mSwiped) {
        this.mSwiped = mSwiped;
    }

    /**
     * When switched off, the pager never intercepts, so child views still get their touches, and
     * it consumes its own touches without passing them to ViewPager, so no swipe changes the page.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mSwiped ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mSwiped ? super.onTouchEvent(event) : true;
    }
}
