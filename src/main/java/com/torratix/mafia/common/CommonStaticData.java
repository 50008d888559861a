/*
 * Keeps the last known location as public static mutable fields that any activity can read or
 * overwrite. Every field starts as null until some code assigns it, including the boxed Double
 * coordinates.
 */
package com.torratix.mafia.common;

import com.baidu.mapapi.model.LatLng;

/**
 * ==============================================
 * 多个Activity共有的变量
 * ==============================================
 */
public class CommonStaticData {
    public static class LocationAll{
        public static String City;
        public static Double CurrentLng;
        public static Double CurrentLat;
        public static LatLng CurrentLatLng;
        public static String Address;
        public static String Country;
        public static String Province;
        public static String Distance;
    }
}
