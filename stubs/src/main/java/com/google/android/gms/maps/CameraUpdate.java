// Stand-in for Google Maps' CameraUpdate: the point and zoom the camera moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    public final LatLng latLng;
    public final float zoom;

    CameraUpdate(LatLng latLng, float zoom) {
        this.latLng = latLng;
        this.zoom = zoom;
    }
}
