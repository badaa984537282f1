/*
 * Gives a WheelView the length of an array and each element as text.
 */
package acct.com.huagu.royal_acct.View.widget.adapters;

import android.content.Context;

/**
 * The items of a WheelView, taken from an array.
 */
public class ArrayWheelAdapter<T> {

    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        // String.valueOf makes a null element show as "null".
        return String.valueOf(items[index]);
    }
}
