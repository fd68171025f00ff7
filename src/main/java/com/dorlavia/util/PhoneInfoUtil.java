/*
 * Returns the MAC address reported by the current Wi-Fi connection info, using the application
 * instance's WifiManager.
 */
package com.dorlavia.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dorlavia.DorlaViaApplication;

/**
 * 获取手机相关信息的工具类
 */
public class PhoneInfoUtil {

    public static String getMacAddrs(){
        WifiManager wifi = (WifiManager) DorlaViaApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }


}
