/*
 * Stand-in for xUtils' DensityUtil (xUtils is served by no registry here): only the member that
 * the app calls, dp to pixels on the display's density.
 */
package org.xutils.common.util;

import android.content.res.Resources;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
