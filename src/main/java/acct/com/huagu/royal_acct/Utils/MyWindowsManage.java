/*
 * Reads the screen's width and height in pixels from the context's display metrics, without
 * keeping any state.
 */
package acct.com.huagu.royal_acct.Utils;

import android.content.Context;

/**
 * Display size in pixels.
 */
public class MyWindowsManage {
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
