/*
 * Stand-in for ShareSDK's PlatformDb (sign-in service, not served by any registry): the account a
 * platform signed in with, as the callers read it.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private final String platformName;
    String userId;
    String userName;
    String userIcon;
    String userGender;
    String token;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getToken() {
        return token;
    }

    /** "m", "f" or null, as the sign-in service gives it. */
    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }
}
