/*
 * Exercises the map screen that PrepareActivity hosts. It covers the start page and the permission
 * request, satellites drawn by constellation, signal and use, and the compass turning the dial. It
 * also covers the map camera, the pager's title, arrows and indicators, copy and share from the
 * coordinates page, and leaving the screen. Finally it checks that pause releases location
 * updates, GNSS callbacks, the retry and the sensors, and that resume starts them again. Each test
 * starts through AppTestBase, feeds the shadow location or sensor manager, and runs idle before
 * reading views.
 */
package com.elnoro.gpsdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elnoro.gpsdata.map.MapFrg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class MapScreenTest extends AppTestBase {

    @Test
    public void startShowsMapScreenOnCoordinatesPage() {
        PrepareActivity activity = start().get();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.mapViewPager)).getCurrentItem());
        assertEquals("Coordinates", text(activity, R.id.mapTitle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapCompassLyt).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coordinatesRadioBtnOne).getVisibility());
        // AppTestBase grants the permissions, so no request is expected.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void startAsksForFineLocationWhenNotGranted() {
        // Only fine location is denied, and the request is still expected to name it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PrepareActivity activity = start().get();
        assertTrue(java.util.Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void satellitesAreDrawnByConstellationSignalAndUse() {
        PrepareActivity activity = start().get();
        // SBAS is switched off before the status arrives, so its satellite should not be drawn.
        activity.sbasEnabled = false;
        // Each satellite is given as constellation, number, signal in dB-Hz, elevation and
        // azimuth, then the ephemeris, almanac and used-in-fix flags; the carrier and baseband
        // fields are left unset.
        locationManager.simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 45f, 30f, 45f, true, true, true, false, 0f, false, 0f)
                .addSatellite(GnssStatus.CONSTELLATION_GLONASS, 12, 15f, 60f, 200f, true, true, false, false, 0f, false, 0f)
                .addSatellite(GnssStatus.CONSTELLATION_BEIDOU, 8, 0f, 20f, 100f, true, true, false, false, 0f, false, 0f)
                .addSatellite(GnssStatus.CONSTELLATION_SBAS, 131, 25f, 40f, 300f, true, true, false, false, 0f, false, 0f)
                .addSatellite(GnssStatus.CONSTELLATION_GALILEO, 3, 55f, 90f, 0f, true, true, true, false, 0f, false, 0f)
                .build());
        idle();
        ViewGroup satellites = activity.findViewById(R.id.mapInsertSatelsLyt);
        // Three of the five satellites are drawn, in the order given. SBAS is off, and BeiDou,
        // with zero signal and not used in the fix, is expected to be left out.
        assertEquals(3, satellites.getChildCount());
        // Satellites used in the fix and those only in view get different markers, and GPS and
        // Galileo in use get different colours.
        assertSatellite(activity, satellites.getChildAt(0), "5", "GPS", R.drawable.satellite_light_green_in_use);
        assertSatellite(activity, satellites.getChildAt(1), "12", "GLO", R.drawable.satellite_orange_cycle_in_view);
        assertSatellite(activity, satellites.getChildAt(2), "3", "GAL", R.drawable.satellite_green_in_use);
    }

    @Test
    public void compassTurnsDialAgainstHeadingAndStopsOnPause() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // The sensors are added before start, so the Compass constructor finds both as default
        // sensors.
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        ActivityController<PrepareActivity> controller = start();
        PrepareActivity activity = controller.get();
        locationManager.simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 7, 35f, 45f, 10f, true, true, true, false, 0f, false, 0f)
                .build());
        idle();

        // Gravity along z alone means the phone is lying flat, face up.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0f, 0f, 9.81f}).build());
        // Magnetic north on the phone's left: the top points east, heading 90.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                .setValues(new float[]{-22f, 0f, -40f}).build());

        // The dial turns against the heading, to -90 for heading 90, while a satellite label turns
        // the other way, to +90.
        assertEquals(-90f, toDegrees(activity.findViewById(R.id.mapCompassLyt)), 0.01f);
        View label = ((ViewGroup) activity.findViewById(R.id.mapInsertSatelsLyt)).getChildAt(0)
                .findViewById(R.id.satelLiteCompassViewInfo);
        assertEquals(90f, toDegrees(label), 0.01f);

        // Pause must leave no sensor listener, and resume must register again.
        controller.pause();
        assertTrue(sensors.getListeners().isEmpty());
        controller.resume();
        assertFalse(sensors.getListeners().isEmpty());
    }

    @Test
    public void mapCameraMovesToFixAtZoom16() {
        PrepareActivity activity = start().get();
        locationManager.simulateLocation(fix(48.858370, 2.294481));
        idle();
        // The map view's text reports the camera moving to the fix at zoom 16.
        assertEquals("Map (stand-in): camera at 48.858370, 2.294481, zoom 16", text(activity, R.id.mapFragment));
    }

    @Test
    public void pagerTitleArrowsAndIndicatorsFollowPage() {
        PrepareActivity activity = start().get();
        ViewPager pager = activity.findViewById(R.id.mapViewPager);

        // On page 1 the title changes, only the left arrow shows, and the two indicators swap
        // their centre colours; going back to page 0 reverses all three.
        pager.setCurrentItem(1);
        idle();
        assertPage(activity, "GPS Info", View.VISIBLE, View.INVISIBLE, 0xFFBBBBBB, 0xFF333333);
        pager.setCurrentItem(0);
        idle();
        assertPage(activity, "Coordinates", View.INVISIBLE, View.VISIBLE, 0xFF333333, 0xFFBBBBBB);
    }

    @Test
    public void pagesComeBackWhenTheMapScreenIsReplaced() {
        PrepareActivity activity = start().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new MapFrg()).commitNow();
        idle();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.mapViewPager)).getChildCount());
    }

    @Test
    public void copyAndShareSendCoordinatesPageText() {
        PrepareActivity activity = start().get();
        locationManager.simulateLocation(fix(-33.87365, 151.20689));
        idle();

        activity.findViewById(R.id.mapCopyLyt).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        String[] lines = copied.split("\n");
        assertEquals(14, lines.length);
        assertEquals("Dec Degs", lines[0]);
        assertEquals(text(activity, R.id.coordinatesOne), lines[1]);
        assertEquals("MGRS,USNG", lines[12]);
        assertEquals(text(activity, R.id.coordinatesSeven), lines[13]);
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.mapShareLyt).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must equal the copied text exactly.
        assertEquals(copied, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void mapIconLeavesTheScreen() {
        PrepareActivity activity = start().get();
        activity.findViewById(R.id.mapIcon).performClick();
        // isFinishing is true as soon as finish has been called, before the activity is destroyed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseReleasesLocationGnssRetryAndMapAndResumeStartsThemAgain() {
        ActivityController<PrepareActivity> controller = start();
        PrepareActivity activity = controller.get();
        TextView map = activity.findViewById(R.id.mapFragment);
        // There is one location listener after start, and pause must remove it.
        assertEquals(1, locationManager.getLocationUpdateListeners().size());

        controller.pause();
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
        assertEquals("Map (stand-in, paused): camera not moved yet", map.getText().toString());
        // Neither the retry nor a GNSS callback may still run.
        locationManager.setLastKnownLocation("gps", fix(10, 20));
        locationManager.simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 45f, 30f, 45f, true, true, true, false, 0f, false, 0f)
                .build());
        idle();
        // Nothing changed on screen, so neither the retry nor the GNSS callback ran while paused.
        assertEquals("", text(activity, R.id.coordinatesOne));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.mapInsertSatelsLyt)).getChildCount());

        controller.resume();
        idle();
        assertEquals(1, locationManager.getLocationUpdateListeners().size());
        // Resume picks up the last-known fix set during the pause and moves the camera to it.
        assertEquals("10.000000    20.000000", text(activity, R.id.coordinatesOne));
        assertEquals("Map (stand-in): camera at 10.000000, 20.000000, zoom 16", map.getText().toString());

        // After destroy, the map view's text reports that it was destroyed.
        controller.pause().stop().destroy();
        assertTrue(map.getText().toString().startsWith("Map (stand-in, destroyed)"));
    }

    private static void assertPage(PrepareActivity activity, String title, int leftArrow, int rightArrow,
                                   int leftCycle, int rightCycle) {
        assertEquals(title, text(activity, R.id.mapTitle));
        assertEquals(leftArrow, activity.findViewById(R.id.mapLeftArrow).getVisibility());
        assertEquals(rightArrow, activity.findViewById(R.id.mapRightArrow).getVisibility());
        assertEquals(leftCycle, centerPixel(activity, R.id.mapLeftCycle));
        assertEquals(rightCycle, centerPixel(activity, R.id.mapRightCycle));
    }

    private static int centerPixel(PrepareActivity activity, int id) {
        // The indicator's drawable must be a BitmapDrawable, and its centre pixel stands for its
        // colour.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void assertSatellite(PrepareActivity activity, View view, String number, String name, int marker) {
        TextView numberTxt = view.findViewById(R.id.satelLiteCompassViewNumber);
        assertEquals(number, numberTxt.getText().toString());
        assertEquals(name, ((TextView) view.findViewById(R.id.satelLiteCompassViewName)).getText().toString());
        // Comparing constant states checks that the background came from the same drawable
        // resource.
        assertEquals(activity.getDrawable(marker).getConstantState(), numberTxt.getBackground().getConstantState());
    }

    private static float toDegrees(View view) throws Exception {
        // RotateAnimation has no getter for its end angle, so the private mToDegrees field is read
        // by reflection; the view's current animation must be a RotateAnimation.
        Field field = RotateAnimation.class.getDeclaredField("mToDegrees");
        field.setAccessible(true);
        return field.getFloat(view.getAnimation());
    }
}
