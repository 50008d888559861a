/*
 * Stand-in for ShareSDK's OnekeyShare share menu (sharing service, not served by any registry).
 * show stands for the user picking an entry in the menu: the platform chosen by a test's own
 * setChosenPlatform call (or the one fixed by setPlatform) gets the share and onComplete follows;
 * choosing the label of a setCustomerLogo entry runs that entry's click listener instead. With
 * nothing chosen the user closes the menu and onCancel follows. Results come on the main thread.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {

    private static final int ACTION_SHARE = 9;

    private static String chosenPlatform;

    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private String platform;
    private String customerLabel;
    private View.OnClickListener customerListener;
    private PlatformActionListener callback;

    /** Test hook: the menu entry (platform name or custom label) the user picks; null picks none. */
    public static void setChosenPlatform(String name) {
        chosenPlatform = name;
    }

    /**
     * Does nothing here; in ShareSDK it makes sign-in go through the web page rather than the
     * platform's app.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    /** Whether to share without the edit page; the stand-in has no edit page. */
    public void setSilent(boolean silent) {
    }

    public void setTheme(OnekeyShareTheme theme) {
    }

    /** Shows the edit page as a dialog; the stand-in has no edit page. */
    public void setDialogMode() {
    }

    /** Shares straight to this platform instead of offering the menu. */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        // The logo is dropped and each call replaces the previous entry, whereas ShareSDK shows
        // the logo as the entry's icon and adds every entry to the menu.
        this.customerLabel = label;
        this.customerListener = listener;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final String chosen = chosenPlatform;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (chosen != null && platform == null && chosen.equals(customerLabel)) {
                    if (customerListener != null) {
                        customerListener.onClick(null);
                    }
                    return;
                }
                if (callback == null) {
                    return;
                }
                String target = platform != null ? platform : chosen;
                Platform p = target != null ? ShareSDK.getPlatform(target) : null;
                if (chosen == null) {
                    callback.onCancel(p, ACTION_SHARE);
                } else {
                    callback.onComplete(p, ACTION_SHARE, new HashMap<String, Object>(params));
                }
            }
        });
    }
}
