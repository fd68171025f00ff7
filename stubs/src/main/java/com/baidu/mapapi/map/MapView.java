// Stand-in for the Baidu map SDK's MapView: no map is drawn, only a grey placeholder listing the markers.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {

    private final BaiduMap mMap;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView placeholder = new TextView(context);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setGravity(Gravity.CENTER);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMap = new BaiduMap(placeholder);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    // The stand-in draws no map, so the activity's lifecycle has nothing here to start or release.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
