/*
 * Holds the profile that a third-party sign-in returns, as plain fields that the sign-in code sets
 * one by one and the login handler reads back through getters. token and userIcon can be set but
 * have no getter, so the only way they come back out is through toString.
 */
package com.torratix.mafia.module.users.login.share;

import java.io.Serializable;

/**
 * User data handed back by a third-party sign-in (platform, token and profile). Serializable, as
 * it travels in a Bundle from the sign-in callback to the login screen's handler.
 */
public class ShareUserInfo implements Serializable {

    /**
     * Which sign-in platform filled the rest of the fields. Every field stays null until its
     * setter is called.
     */
    private String platformName;
    private String token;
    private String userGender;
    private String userIcon;
    private String userName;
    private String userId;

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserGender() {
        return userGender;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Prints every field in single quotes, in declaration order. A field that was never set
        // prints as the text null, so a partly filled object still prints.
        return "ShareUserInfo{" +
                "platformName='" + platformName + '\'' +
                ", token='" + token + '\'' +
                ", userGender='" + userGender + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
