// Stand-in for Google Maps' MapView (Google Play services can't be had here, so no tiles are
// drawn): a text view that shows where the camera is.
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

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        setText("Map (stand-in): camera not moved yet");
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    void showCamera(LatLng target, float zoom) {
        setText(String.format(Locale.US, "Map (stand-in): camera at %.6f, %.6f, zoom %.0f",
                target.latitude, target.longitude, zoom));
    }
}
