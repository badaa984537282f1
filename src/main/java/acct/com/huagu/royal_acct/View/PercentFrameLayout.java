/*
 * A FrameLayout subclass with pass-through constructors and its own nested LayoutParams type,
 * neither of which adds behaviour.
 */
package acct.com.huagu.royal_acct.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PercentFrameLayout extends FrameLayout {

    public PercentFrameLayout(Context context) {
        super(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the width-and-height constructor is provided, and it passes both values straight to
     * FrameLayout.LayoutParams.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
