// Stand-in for the xUtils library: dp to pixel conversion with the system display density.
package org.xutils.common.util;

import android.content.res.Resources;

public final class DensityUtil {
    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
