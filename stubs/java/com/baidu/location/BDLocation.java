package com.baidu.location;

/**
 * Stand-in for Baidu location's fix (not served by any registry): what LocationClient reports, filled from
 * the run's settings.
 */
public final class BDLocation {
    int locType;
    double latitude;
    double longitude;
    float radius;
    String addrStr;
    String province;
    String city;
    String cityCode;
    String street;
    String streetNumber;

    BDLocation() {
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

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }
}
