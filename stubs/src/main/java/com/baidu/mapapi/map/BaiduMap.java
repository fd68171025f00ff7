// Stand-in for the Baidu map SDK's BaiduMap: keeps its overlays and map status and lists the markers on the placeholder.
package com.baidu.mapapi.map;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public final List<OverlayOptions> overlays = new ArrayList<>();
    public MapStatusUpdate mapStatus;
    private final UiSettings mUiSettings = new UiSettings();
    private final TextView mPlaceholder;

    BaiduMap(TextView placeholder) {
        mPlaceholder = placeholder;
        render();
    }

    public void clear() {
        overlays.clear();
        render();
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Overlay addOverlay(OverlayOptions options) {
        overlays.add(options);
        render();
        return new Overlay();
    }

    public void setMapStatus(MapStatusUpdate update) {
        // Only kept: the placeholder does not change, where the SDK recentres the drawn map.
        mapStatus = update;
    }

    private void render() {
        StringBuilder text = new StringBuilder("Map");
        for (OverlayOptions options : overlays) {
            if (options instanceof MarkerOptions && ((MarkerOptions) options).position != null) {
                text.append('\n').append(((MarkerOptions) options).position.latitude)
                        .append(", ").append(((MarkerOptions) options).position.longitude);
            }
        }
        mPlaceholder.setText(text);
    }
}
