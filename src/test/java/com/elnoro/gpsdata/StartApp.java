package com.elnoro.gpsdata;

import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Not a test: `mvn -q test -Dtest=StartApp` starts the app from PrepareActivity under Robolectric
 * with a GPS fix and prints the texts on its screen, the pager's two pages included.
 */
public class StartApp extends AppTestBase {

    @Test
    public void showScreen() {
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(-33.87365, 151.20689));
        PrepareActivity activity = start().get();
        print(activity.getWindow().getDecorView());
        System.out.println("Location permission asked: " + (shadowOf(activity).getLastRequestedPermission() != null));
    }

    private static void print(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
