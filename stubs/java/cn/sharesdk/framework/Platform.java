/*
 * Stand-in for ShareSDK's Platform (sign-in and sharing service, not served by any registry).
 * showUser signs in with the account ShareSDK.setAuthorizedUser gave for this platform and reports
 * it through onComplete; with no such account the user is taken to have backed out (onCancel).
 * Results reach the listener on the main thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    private static final int ACTION_USER_INFOR = 8;

    private final String name;
    private PlatformDb db;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Forgets the local sign-in, so the next showUser authorizes again. */
    public void removeAccount(boolean removeCookie) {
        // removeCookie is ignored here; ShareSDK also clears the platform's web sign-in cookies
        // when it is true.
        db = new PlatformDb(name);
    }

    /** Whether to sign in through the platform's own app; the stand-in has only one way. */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Authorizes and fetches the signed-in user's profile. */
    public void showUser(String account) {
        // account is ignored here; ShareSDK looks up that account's profile when one is given.
        final PlatformDb user = ShareSDK.authorizedUser(name);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (user == null) {
                    listener.onCancel(Platform.this, ACTION_USER_INFOR);
                    return;
                }
                db = user;
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("id", user.getUserId());
                res.put("nickname", user.getUserName());
                res.put("icon", user.getUserIcon());
                res.put("gender", user.getUserGender());
                listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        });
    }
}
