package com.torratix.commonutils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenSizeUtil {

    /**
     * @return the width in pixels of the display the activity is shown on
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
