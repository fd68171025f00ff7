/*
 * Broadcast receiver whose onReceive is empty, so every intent it gets is dropped.
 */
package com.dorlavia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppsFlyerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
