/*
 * Keeps one process-wide location client and caches its latest fix for readers on any thread. A
 * LocationReceiver registered in the constructor writes the cached fields under mLock and then
 * calls notifyAll on this object. The getters read those fields under mLock, and the synchronous
 * requests wait on this object's monitor for that notification. The synchronous requests return
 * false until start() has run; stop() clears the result code and wakes waiters, and trash() also
 * unregisters the receiver.
 */
package com.oblaren.gfc.GBLocation;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public final class GBLocationClient
{
    private static GBLocationClient _instance = null;

    /**
     * Later calls return the existing instance and ignore their context; getInstance returns null
     * before the first call and after destroyInstance.
     */
    public static final GBLocationClient createInstance(final Context context) {
        if (_instance == null) {
            _instance = new GBLocationClient(context);
        }

        return _instance;
    }

    public static final void destroyInstance() {
        if (_instance != null) {
            _instance.trash();
            _instance = null;
        }
    }

    public static final GBLocationClient getInstance() {
        return _instance;
    }

    /**
     * Guards every cached field below; the receiver takes this object's monitor first and mLock
     * inside it, so code needing both must keep that order.
     */
    final Object mLock = new Object();

    double mLatitude = 0;

    double mLongitude = 0;

    String mAddress = null;
    String mCity = null;
    String mCityCode = null;
    String mProvince = null;
    String mStreet = null;
    String mStreetNumber = null;
    float mRadius = 0;
    /**
     * Last location type reported, or 0 after stop() or a null location; isGpsLocation and
     * isNetworkLocation compare it with 61 and 161.
     */
    int mResultCode = 0;

    private final BDLocationListener mBDLocationListener = new LocationReceiver(this);
    private final LocationClient mLocationClient;

    private GBLocationClient(final Context context) {
        mLocationClient = new LocationClient(context.getApplicationContext());
        mLocationClient.registerLocationListener(mBDLocationListener);

        // 设置百度地图定位参数.
        final LocationClientOption option = new LocationClientOption();

        // 设置百度地图定位服务版本.
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setCoorType("bd09ll"); // 设置百度地图坐标系.
        option.setAddrType("all");

        option.disableCache(true); // 关闭缓存.
        option.setPriority(2); // 优先网络定位.
        option.setTimeOut(2000); // 2s超时.

        mLocationClient.setLocOption(option);
    }

    public final String getAddress() {
        synchronized (mLock) {
            return mAddress;
        }
    }

    public final String getCity() {
        synchronized (mLock) {
            return mCity;
        }
    }

    public final String getCityCode() {
        synchronized (mLock) {
            return mCityCode;
        }
    }

    public final double getLatitude() {
        synchronized (mLock) {
            return mLatitude;
        }
    }

    public final double getLongitude() {
        synchronized (mLock) {
            return mLongitude;
        }
    }

    public final String getProvince() {
        synchronized (mLock) {
            return mProvince;
        }
    }

    public final float getRadius() {
        synchronized (mLock) {
            return mRadius;
        }
    }

    public final int getResultCode() {
        synchronized (mLock) {
            return mResultCode;
        }
    }

    public final String getStreet() {
        synchronized (mLock) {
            return mStreet;
        }
    }

    public final String getStreetNumber() {
        synchronized (mLock) {
            return mStreetNumber;
        }
    }

    public final boolean isGpsLocation() {
        final int resultCode = getResultCode();
        return (resultCode == 61); // GPS 定位结果.
    }

    public final boolean isNetworkLocation() {
        final int resultCode = getResultCode();
        return (resultCode == 161); // 网络定位结果.
    }

    public final void requestLocation() {
        mLocationClient.requestLocation();
    }

    /**
     * Holding this monitor while requesting keeps the receiver, which needs the same monitor to
     * notify, from delivering before wait() releases it. The result is read from the cached code
     * however the wait ended. A timeout leaves the earlier code in place, and a stop() during the
     * wait, which sets the code to 0, gives false. A timeout of 0 waits until notified.
     */
    public final boolean requestLocationSync(final long timeout) throws InterruptedException {
        if (!mLocationClient.isStarted()) {
            return false;
        }

        synchronized (this) {
            mLocationClient.requestLocation();
            wait(timeout);
        }

        return (isNetworkLocation() || isGpsLocation());
    }

    /**
     * Same handshake as requestLocationSync, but only a network fix (161) counts, so a GPS fix
     * (61) returns false.
     */
    public final boolean requestNetworkLocationSync(final long timeout) {
        if (!mLocationClient.isStarted()) {
            return false;
        }

        synchronized (this) {
            mLocationClient.requestLocation();

            try {
                wait(timeout);
            } catch (final InterruptedException e) {
                // 不声明异常, 直接向上抛出中断.
                throw GBLocationClient.<RuntimeException>sneakyThrow(e);
            }
        }

        return isNetworkLocation();
    }

    public final void setGpsFirst() {
        final LocationClientOption option = mLocationClient.getLocOption();
        option.setPriority(1);
        mLocationClient.setLocOption(option);
    }

    public final void setNetworkFirst() {
        final LocationClientOption option = mLocationClient.getLocOption();
        option.setPriority(2);
        mLocationClient.setLocOption(option);
    }

    public final void start() {
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    public final void stop() {
        if (mLocationClient.isStarted()) {
            synchronized (mLock) {
                mResultCode = 0;
                mLocationClient.stop();
            }

            synchronized (this) {
                notifyAll();
            }
        }
    }

    public final void trash() {
        stop();
        mLocationClient.unRegisterLocationListener(mBDLocationListener);
    }

    /**
     * Call sites infer T as RuntimeException and the cast is unchecked, so a checked exception
     * such as InterruptedException propagates unchanged without a throws clause; the return type
     * only lets callers write throw before the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
