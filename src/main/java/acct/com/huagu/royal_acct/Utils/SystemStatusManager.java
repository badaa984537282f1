/*
 * Adds a full-width view to the top of an activity's decor view, sized to the platform status bar
 * height and hidden at first; callers then set its background and show or hide it.
 */
package acct.com.huagu.royal_acct.Utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Puts a tint view behind the translucent status bar.
 */
public class SystemStatusManager {
    private final View tintView;

    public SystemStatusManager(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        tintView = new View(activity);
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the platform has no status_bar_height dimension, the id is 0 and the view gets zero
        // height.
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP;
        tintView.setLayoutParams(params);
        tintView.setVisibility(View.GONE);
        decor.addView(tintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int res) {
        tintView.setBackgroundResource(res);
    }
}
