// Stand-in for the Baidu location SDK's BDLocation: a position without address (country and city are unknown here).
package com.baidu.location;

public class BDLocation {

    private final double mLatitude;
    private final double mLongitude;

    public BDLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCountry() {
        return null;
    }

    public String getCountryCode() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getCityCode() {
        return null;
    }
}
