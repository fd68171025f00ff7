// Stand-in for the AppsFlyer SDK's AppsFlyerLib: sends nothing; the install's conversion data is the system property appsflyer.media_source.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

/** Without the property no conversion data ever arrives. */
public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerConversionListener mListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void startTracking(Context context, String devKey) {
        final String source = System.getProperty("appsflyer.media_source");
        final AppsFlyerConversionListener listener = mListener;
        if (source != null && listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInstallConversionDataLoaded(Collections.singletonMap("media_source", source));
                }
            });
        }
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        mListener = listener;
    }
}
