package com.baidu.location;

/** Stand-in for Baidu location's listener (not served by any registry): told each fix LocationClient reports. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
