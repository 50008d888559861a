/*
 * Wraps one Baidu LocationClient with a default request option. The constructor applies
 * getOption's option to the client. Callers then register listeners, may replace the option, and
 * start and stop the client, and each fix is delivered to the registered listeners.
 */
package com.torratix.mafia.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's one Baidu location client, made by BaseApplication and shared by the screens that need
 * a fix. A screen registers its listener, sets the option and starts; the listener gets a fix
 * every few seconds, with the address filled in, until the screen stops the service.
 */
public class LocationService {

    private LocationClient client;
    private LocationClientOption option;

    public LocationService(Context locationContext) {
        client = new LocationClient(locationContext);
        client.setLocOption(getOption());
    }

    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void setLocationOption(LocationClientOption option) {
        // Only the client gets the new option; getOption still returns the cached default.
        client.setLocOption(option);
    }

    /**
     * The default option, made once: Baidu coordinates (bd09ll), a fix every 3 seconds, with the
     * province, city and street address, which the screens read from each fix.
     */
    public LocationClientOption getOption() {
        // Created on the first call and cached, so every caller gets the same object; changes to
        // it reach the client only when it is passed to setLocationOption.
        if (option == null) {
            option = new LocationClientOption();
            option.setCoorType("bd09ll");
            // Interval between fixes, in milliseconds.
            option.setScanSpan(3000);
            option.setIsNeedAddress(true);
        }
        return option;
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
