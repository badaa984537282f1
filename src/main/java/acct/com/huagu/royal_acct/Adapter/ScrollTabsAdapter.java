/*
 * Builds a new centred TextView for each tab. Its padding scales with screen density, and its
 * colours switch on the selected state, so the owner only has to toggle selection.
 */
package acct.com.huagu.royal_acct.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A tab is a padded TextView; its text colour follows its selected state.
 */
public class ScrollTabsAdapter extends TabAdapter {

    private Context context;

    public ScrollTabsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position) {
        TextView tv = new TextView(context);
        // At a density of 2.0, pad is 20 px, which gives 40 px left and right and 20 px top and
        // bottom.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(2 * pad, pad, 2 * pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(15);
        // The selected state must come first, because the empty state set matches every view and
        // the first match wins.
        tv.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xFFFF6600, 0xFF666666}));
        tv.setText(titles.get(position));
        return tv;
    }
}
