/*
 * Stand-in for the Baidu map SDK's initializer (not served by any registry). The stand-in map SDK
 * has nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
