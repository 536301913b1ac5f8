package com.baidu.location;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Baidu's location client (a device service, not served by any registry). Each request, once
 * started, reports to the listeners on a thread of its own the location the run gives in system properties:
 * baidu.location.latitude and .longitude (both needed for a fix), and optionally .radius, .address,
 * .province, .city, .citycode, .street, .streetnumber. A fix is reported as a GPS fix (61) when the option
 * puts GPS first, else as a network fix (161). Without a location it reports no fix (62).
 */
public final class LocationClient {
    private static final int GPS_FIX = 61;
    private static final int NETWORK_FIX = 161;
    private static final int NO_FIX = 62;
    private static final String PREFIX = "baidu.location.";

    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private volatile LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void requestLocation() {
        if (!started) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BDLocation location = locate();
                for (BDLocationListener listener : listeners) {
                    if (started) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        }, "LocationClient").start();
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        location.locType = NO_FIX;
        try {
            location.latitude = Double.parseDouble(System.getProperty(PREFIX + "latitude"));
            location.longitude = Double.parseDouble(System.getProperty(PREFIX + "longitude"));
            location.radius = Float.parseFloat(System.getProperty(PREFIX + "radius", "0"));
        } catch (NullPointerException | NumberFormatException e) {
            return location;
        }
        location.locType = option.priority == 1 ? GPS_FIX : NETWORK_FIX;
        location.addrStr = System.getProperty(PREFIX + "address");
        location.province = System.getProperty(PREFIX + "province");
        location.city = System.getProperty(PREFIX + "city");
        location.cityCode = System.getProperty(PREFIX + "citycode");
        location.street = System.getProperty(PREFIX + "street");
        location.streetNumber = System.getProperty(PREFIX + "streetnumber");
        return location;
    }
}
