// Stand-in for the Baidu location SDK's LocationClient: reports the position Android's LocationManager last knew.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * After start() it reports on the main looper the last GPS, else network, position (0,0 when none is known), then
 * again every scan span while started (a span under 1 s reports once).
 */
public class LocationClient {

    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private Handler mHandler;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mOption.mScanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.mScanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(mReport);
        }
    }

    private BDLocation locate() {
        Location location = null;
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no such provider: position unknown
        }
        return location == null ? new BDLocation(0, 0) : new BDLocation(location.getLatitude(), location.getLongitude());
    }
}
