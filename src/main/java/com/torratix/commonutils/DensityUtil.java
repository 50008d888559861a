package com.torratix.commonutils;

import android.content.Context;

/**
 * Converts sizes given in dp to pixels for the current screen density.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
