// Stand-in for Google Maps' GoogleMap: keeps its markers and camera and lists the markers on the placeholder.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public final List<MarkerOptions> markers = new ArrayList<>();
    public CameraUpdate camera;
    private TextView mPlaceholder;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        markers.add(options);
        render();
        return new Marker();
    }

    /**
     * Only kept: the placeholder does not change, where the real map moves its view.
     */
    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    void attach(TextView placeholder) {
        mPlaceholder = placeholder;
        render();
    }

    private void render() {
        if (mPlaceholder == null) {
            return;
        }
        StringBuilder text = new StringBuilder("Map");
        for (MarkerOptions marker : markers) {
            text.append('\n');
            if (marker.title != null) {
                text.append(marker.title).append(": ");
            }
            if (marker.position != null) {
                text.append(marker.position.latitude).append(", ").append(marker.position.longitude);
            }
        }
        mPlaceholder.setText(text);
    }
}
