/*
 * Stand-in for ShareSDK's WechatFavorite platform (not served by any registry): its platform name.
 */
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {

    public static final String NAME = "WechatFavorite";

    private WechatFavorite() {
    }
}
