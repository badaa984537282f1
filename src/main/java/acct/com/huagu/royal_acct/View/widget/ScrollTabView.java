/*
 * Lays out adapter-built tab views in one row inside a horizontal scroller. A tap first updates
 * the selected state and scroll position, then reports the index to the listener.
 */
package acct.com.huagu.royal_acct.View.widget;

import acct.com.huagu.royal_acct.Adapter.TabAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal strip of tabs made by a TabAdapter. A tap selects the tab and calls the listener.
 */
public class ScrollTabView extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onClick(int pos);
    }

    private final LinearLayout tabsLayout;
    private OnItemClickListener listener;

    public ScrollTabView(Context context) {
        this(context, null);
    }

    public ScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsLayout = new LinearLayout(context);
        // HorizontalScrollView accepts a single child, so all the tabs go into this LinearLayout,
        // which is child 0 of the view.
        addView(tabsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(TabAdapter adapter) {
        // Replacing the adapter drops the old tabs and leaves none selected; callers call
        // selectedTab afterwards if they need a selection.
        tabsLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int pos = i;
            View tab = adapter.getView(i);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTab(pos);
                    if (listener != null) {
                        listener.onClick(pos);
                    }
                }
            });
            tabsLayout.addView(tab);
        }
    }

    /** Marks tab pos selected (the others not) and scrolls it into the middle. */
    public void selectedTab(int pos) {
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            tabsLayout.getChildAt(i).setSelected(i == pos);
        }
        // An out-of-range pos clears every tab's selection and skips scrolling, because getChildAt
        // returns null.
        final View tab = tabsLayout.getChildAt(pos);
        if (tab != null) {
            // Posted so it runs after pending layout, when the tab's left edge and width are
            // known.
            post(new Runnable() {
                @Override
                public void run() {
                    // A tab at left 500 and width 100 in a 300-wide view scrolls to 400, which
                    // centres it; negative targets are clamped to 0 by the scroller.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
