// Stand-in for the AppsFlyer SDK's AppsFlyerLib: tracks and sends nothing, so no conversion data ever arrives.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void startTracking(Context context, String devKey) {
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
    }
}
