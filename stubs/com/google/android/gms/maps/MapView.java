// Stand-in for Google Maps' MapView (Google Play services can't be had here, so no tiles are
// drawn): a text view that shows where the camera is, and when the map is paused or destroyed.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public class MapView extends TextView {
    private final GoogleMap map = new GoogleMap(this);
    private String camera = "camera not moved yet";
    private String state = "";

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        show(state);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        show("");
    }

    public void onPause() {
        show(", paused");
    }

    public void onDestroy() {
        show(", destroyed");
    }

    public void onLowMemory() {
        // The stand-in holds no tiles or caches to free.
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    void showCamera(LatLng target, float zoom) {
        camera = String.format(Locale.US, "camera at %.6f, %.6f, zoom %.0f",
                target.latitude, target.longitude, zoom);
        show(state);
    }

    private void show(String state) {
        this.state = state;
        setText("Map (stand-in" + state + "): " + camera);
    }
}
