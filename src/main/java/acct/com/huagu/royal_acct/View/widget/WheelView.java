/*
 * Creates one TextView per adapter item inside a vertical list and keeps a single current index.
 * Taps go through setCurrentItem, which updates the colours and then notifies each changing
 * listener. Replacing the adapter resets the index to 0 without notifying anyone.
 */
package acct.com.huagu.royal_acct.View.widget;

import acct.com.huagu.royal_acct.View.widget.adapters.ArrayWheelAdapter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter's items in a vertical scrolling list, the current one highlighted. Tapping another
 * item makes it current and calls every changing listener with (wheel, old, new).
 */
public class WheelView extends ScrollView {

    private final LinearLayout itemsLayout;
    /**
     * Listeners are kept in the order they were added, and one added twice is called twice per
     * change.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private int currentItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Shows the adapter's items; the current item goes back to 0 (no listener is called). */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        itemsLayout.removeAllViews();
        // Reset before the views are rebuilt so that highlight marks item 0; an empty adapter
        // leaves 0 with no items.
        currentItem = 0;
        // Ten density-independent pixels of vertical padding, converted to pixels for this screen.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(adapter.getItemText(i));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, pad, 0, pad);
            tv.setTextSize(16);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            itemsLayout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        highlight();
        // Scrolls back to the top so that item 0, now current, is in view.
        scrollTo(0, 0);
    }

    /** Makes index current and calls every changing listener when it differs from the old one. */
    public void setCurrentItem(int index) {
        // Choosing the current item again, or a negative or too-large index, changes nothing and
        // calls no listener.
        if (index == currentItem || index < 0 || index >= itemsLayout.getChildCount()) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        highlight();
        // Iterates over a copy, so a listener that adds another listener during onChanged does not
        // break the loop.
        for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            l.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void highlight() {
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            // The cast holds because setViewAdapter is the only place that adds children, and it
            // always adds TextViews.
            TextView tv = (TextView) itemsLayout.getChildAt(i);
            boolean current = i == currentItem;
            tv.setTextColor(current ? 0xFF333333 : 0xFF999999);
            tv.setBackgroundColor(current ? 0xFFE0E0E0 : Color.TRANSPARENT);
        }
    }
}
