/*
 * Stand-in for the Baidu location SDK's client (location device, not served by any registry).
 * While started it reports to its listeners, on the main thread, the fix a test's own setLocation
 * call gave, or else Android's last known location (GPS, then network; no address); with neither
 * it reports nothing. With a scan span of 1000 ms or more the fix is reported again at that
 * interval until stop.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private static BDLocation givenLocation;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            if (location != null) {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(new BDLocation(location));
                }
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    /**
     * Test hook: the place the device is at, reported as a network fix accurate to 30 m. A null
     * province, city and address leave them unknown. Call clearLocation to go back to Android's
     * last known location.
     */
    public static synchronized void setLocation(double latitude, double longitude, String province, String city,
                                                String addrStr) {
        BDLocation location = new BDLocation();
        location.locType = BDLocation.TYPE_NET_WORK_LOCATION;
        location.latitude = latitude;
        location.longitude = longitude;
        location.radius = 30f;
        location.province = province;
        location.city = city;
        location.addrStr = addrStr;
        givenLocation = location;
    }

    /** Test hook: forgets the place setLocation gave. */
    public static synchronized void clearLocation() {
        givenLocation = null;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation currentLocation() {
        BDLocation location;
        synchronized (LocationClient.class) {
            location = givenLocation != null ? new BDLocation(givenLocation) : null;
        }
        if (location == null) {
            location = lastKnownLocation();
        }
        if (location == null) {
            return null;
        }
        if (location.time == null) {
            location.time = formatTime(new Date());
        }
        if (!option.isNeedAddress) {
            location.province = null;
            location.city = null;
            location.addrStr = null;
        }
        return location;
    }

    private static String formatTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    private BDLocation lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            Location last;
            try {
                last = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                // No location permission, or no such provider on this device.
                continue;
            }
            if (last != null) {
                BDLocation location = new BDLocation();
                location.locType = LocationManager.GPS_PROVIDER.equals(provider)
                        ? BDLocation.TYPE_GPS_LOCATION : BDLocation.TYPE_NET_WORK_LOCATION;
                location.latitude = last.getLatitude();
                location.longitude = last.getLongitude();
                location.radius = last.getAccuracy();
                location.time = formatTime(new Date(last.getTime()));
                return location;
            }
        }
        return null;
    }
}
