/*
 * Shared Robolectric setup for the app's tests. Before each test it grants both location
 * permissions, registers Picasso's content provider and keeps a shadow of the location manager,
 * through which tests feed fixes and GNSS status. start brings PrepareActivity through its whole
 * startup, then idles. idle drives the main looper, and fix builds a GPS location whose only
 * varying part is its position.
 */
package com.elnoro.gpsdata;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

/**
 * Starts the app from PrepareActivity, doing the host's part: location permission and Picasso's
 * provider.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    protected ShadowLocationManager locationManager;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        // These are granted before the activity starts, so its permission check passes and no
        // request is made, which MapScreenTest checks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Picasso gets its application context from this provider.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.elnoro.gpsdata.com.squareup.picasso");
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    protected ActivityController<PrepareActivity> start() {
        // setup runs create, start, postCreate, resume and visible in turn.
        ActivityController<PrepareActivity> controller = Robolectric.buildActivity(PrepareActivity.class).setup();
        idle();
        return controller;
    }

    /** Runs the main looper, Picasso's batching included. */
    protected static void idle() {
        // Each round sleeps 20 ms of real time so background threads can post back, then runs 100
        // ms of looper time, for 500 ms over the five rounds.
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    protected static String text(PrepareActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Location fix(double lat, double lon) {
        // Every fix shares the same altitude, accuracy, speed, bearing and time, which GPSInfoTest
        // expects to see as formatted text.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAltitude(58.5);
        location.setAccuracy(4.2f);
        location.setSpeed(1.5f);
        location.setBearing(270.25f);
        location.setTime(1700000000000L);
        return location;
    }
}
