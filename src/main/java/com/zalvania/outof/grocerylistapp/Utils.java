package com.zalvania.outof.grocerylistapp;

import android.content.Context;
import android.content.res.Resources;

public class Utils {
    /** The status bar's height from the system dimension, 0 where there is none. */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static int convertDpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
