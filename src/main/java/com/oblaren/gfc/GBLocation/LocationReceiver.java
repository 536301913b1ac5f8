/*
 * Copies each location callback into its GBLocationClient's cached fields, then wakes the threads
 * waiting on that client's monitor.
 */
package com.oblaren.gfc.GBLocation;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;

final class LocationReceiver implements BDLocationListener
{
    final GBLocationClient client;

    LocationReceiver(final GBLocationClient client) {
        this.client = client;
    }

    @Override
    public final void onReceiveLocation(final BDLocation location) {
        GBLogUtils.DEBUG_DISPLAY(this, "@@@@@@@onReceiveLocation enter");

        // Owning the client monitor is required for the notifyAll in the finally block; mLock is
        // taken inside it for the field writes.
        synchronized (client) {
            try {
                synchronized (client.mLock) {
                    if (location == null) {
                        client.mResultCode = 0;
                        return;
                    }

                    // Any other location type stores its code but leaves the earlier address and
                    // coordinates in place, so getters may return a previous fix while
                    // isGpsLocation and isNetworkLocation are false.
                    client.mResultCode = location.getLocType();
                    switch (client.mResultCode) {
                    case 161: // 网络定位结果.
                    case 61: // GPS 定位结果.
                        client.mAddress = location.getAddrStr();
                        client.mProvince = location.getProvince();
                        client.mCity = location.getCity();
                        client.mCityCode = location.getCityCode();
                        client.mStreet = location.getStreet();
                        client.mStreetNumber = location.getStreetNumber();
                        client.mRadius = location.getRadius();
                        client.mLatitude = location.getLatitude();
                        client.mLongitude = location.getLongitude();
                        break;

                    default:
                        // 定位失败, 无效.
                        break;
                    }
                }
            } finally {
                // Runs on every path, including the early return for a null location, so a
                // synchronous requester is woken as soon as any callback arrives.
                client.notifyAll();
                GBLogUtils.DEBUG_DISPLAY(this, "@@@@@@@onReceiveLocation exit.");
            }
        }
    }

    @Override
    public final void onReceivePoi(final BDLocation loc) {
        // 未使用.
    }

}
