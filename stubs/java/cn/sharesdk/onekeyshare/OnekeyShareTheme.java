/*
 * Stand-in for ShareSDK OnekeyShare's theme choice (not served by any registry).
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
