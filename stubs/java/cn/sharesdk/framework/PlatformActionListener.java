/*
 * Stand-in for ShareSDK's PlatformActionListener (sign-in and sharing service, not served by any
 * registry): the outcome of a sign-in or share request.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
