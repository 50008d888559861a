/*
 * Holds a private flag and an init method whose body is empty.
 */
package com.torratix.mafia.common.utils;

public class StrictModeUtil {
    private static boolean isShow = false;

    public static void init() {
    }
}
