// Stand-in for Google Maps' GoogleMap (Google Play services can't be had here, so nothing is
// drawn): it keeps the camera's target and zoom and has its MapView show them as text.
package com.google.android.gms.maps;

public final class GoogleMap {
    private final MapView mapView;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateCamera(CameraUpdate update) {
        mapView.showCamera(update.target, update.zoom);
    }
}
