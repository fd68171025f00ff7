// Stand-in for the Baidu map SDK's UiSettings: the placeholder map has no gestures, the setting is only kept.
package com.baidu.mapapi.map;

public class UiSettings {

    public boolean allGesturesEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }
}
