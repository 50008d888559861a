/*
 * Stand-in for ShareSDK (sign-in and sharing service, not served by any registry). No account is
 * signed in until a test's own setAuthorizedUser call gives one; until then sign-ins are cancelled.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
    private static final Map<String, PlatformDb> authorizedUsers = new HashMap<String, PlatformDb>();

    /**
     * Does nothing in this stub; ShareSDK's own initSDK sets the SDK up for the app.
     */
    public static void initSDK(Context context) {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    /**
     * Test hook: the account the user would sign in with on the named platform (userGender "m" or
     * "f"). A null userId removes it, so sign-ins on that platform are cancelled again.
     */
    public static synchronized void setAuthorizedUser(String platformName, String userId, String userName,
                                                      String userIcon, String userGender, String token) {
        if (userId == null) {
            authorizedUsers.remove(platformName);
            return;
        }
        PlatformDb db = new PlatformDb(platformName);
        db.userId = userId;
        db.userName = userName;
        db.userIcon = userIcon;
        db.userGender = userGender;
        db.token = token;
        authorizedUsers.put(platformName, db);
    }

    static synchronized PlatformDb authorizedUser(String platformName) {
        return authorizedUsers.get(platformName);
    }
}
