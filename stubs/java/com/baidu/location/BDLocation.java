/*
 * Stand-in for the Baidu location SDK's fix (location device, not served by any registry): a
 * position with its accuracy, time and, where asked for, its address.
 */
package com.baidu.location;

public class BDLocation {

    /** A fix from satellites. */
    static final int TYPE_GPS_LOCATION = 61;
    /** A fix from the network. */
    static final int TYPE_NET_WORK_LOCATION = 161;

    int locType;
    double latitude;
    double longitude;
    float radius;
    String time;
    String province;
    String city;
    String addrStr;

    BDLocation() {
    }

    BDLocation(BDLocation other) {
        locType = other.locType;
        latitude = other.latitude;
        longitude = other.longitude;
        radius = other.radius;
        time = other.time;
        province = other.province;
        city = other.city;
        addrStr = other.addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** When the fix was taken, as "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return time;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
