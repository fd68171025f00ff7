/*
 * Keeps the device position in static fields fed by two sources: a platform LocationManager
 * listener registered when an instance is constructed, and the Baidu callback onReceiveLocation.
 * The platform listener records its last fix in the public *_standard fields and calls
 * JumpUtil.updateInfo when the position changes. The Baidu callback also sets the received flag
 * and, for some results, isLocal. Static getters expose the latest coordinates to other code.
 */
package com.dorlavia.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class LocationUtil implements BDLocationListener {
    private Context context;

    /**
     * Stays false until a Baidu result with country code "0" arrives. It is then false for city
     * codes "2911" and "2912" and true for any other city code.
     */
    public static boolean isLocal = false;
    private static double latitude;
    private static double logitude;

    public static double latitude_standard;
    public static double logitude_standard;
    public static boolean havaReceivedLocation = false;

    public LocationUtil(Context context) {
        this.context = context;
        initLocationPhone();
    }

    public void initLocationPhone() {
        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null) {

                    double latitude_s = location.getLatitude();
                    double logitude_s = location.getLongitude();
                    // Compares against the last platform fix so that an unchanged position does
                    // not call JumpUtil.updateInfo again.
                    if (latitude_s != latitude_standard || logitude_s != logitude_standard) {
                        latitude_standard = latitude_s;
                        logitude_standard = logitude_s;
                        refreshLocation(location);

                        JumpUtil.updateInfo();
                    }

                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                // Updates come at most every 10000 ms and only after a move of 200 m. GPS is used
                // when enabled, otherwise network; with neither enabled, no updates are requested.
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 200, locationListener);

            } else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 200, locationListener);
            }
        } catch (SecurityException e) {
            // Thrown when location permission is not granted; the listener is then never
            // registered.
            e.printStackTrace();
        }
    }

    private static void refreshLocation(Location location) {

        latitude = location.getLatitude();
        logitude = location.getLongitude();
        String coordinates = "纬度：" + latitude + "\n经度：" + logitude;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return logitude;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            Toast.makeText(context, "null", Toast.LENGTH_LONG).show();
        } else {
            latitude = location.getLatitude();    //获取纬度信息
            logitude = location.getLongitude();    //获取经度信息
            String country = location.getCountry();
            String countrycode = location.getCountryCode();
            String city = location.getCity();
            String citycode = location.getCityCode();

            havaReceivedLocation = true;

            if (!TextUtils.isEmpty(countrycode) && countrycode.equals("0")) {
                if (citycode.equals("2911") || citycode.equals("2912")) isLocal = false;
                else isLocal = true;
            }
        }
    }

    public static boolean haveReceivedLocation() {
        // Before any fix both coordinates keep their default 0.0, so this returns false until a
        // Baidu callback arrives or one coordinate is positive.
        return (havaReceivedLocation || latitude > 0 || logitude > 0);
    }

}
