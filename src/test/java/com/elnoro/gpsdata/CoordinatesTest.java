/*
 * Checks the coordinates page. On start, the newer of the two last-known fixes must appear in all
 * seven formats, and later GPS updates must replace it. Each format's toggle must flip on its own
 * and keep its state in preferences for a new activity.
 */
package com.elnoro.gpsdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;
import android.widget.RadioButton;

import org.junit.Test;

public class CoordinatesTest extends AppTestBase {

    @Test
    public void fixIsShownInSevenFormats() {
        // On resume the newer of the GPS and network fixes is shown.
        Location older = fix(10, 20);
        // Only the order of these times matters: the network fix is newer, so it must win over the
        // GPS one.
        older.setTime(1000);
        Location newer = fix(-33.87365, 151.20689);
        newer.setProvider(LocationManager.NETWORK_PROVIDER);
        newer.setTime(2000);
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, older);
        locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, newer);
        PrepareActivity activity = start().get();

        assertEquals("-33.873650    151.206890", text(activity, R.id.coordinatesOne));
        assertEquals("33.873650° S    151.206890° E", text(activity, R.id.coordinatesTwo));
        assertEquals("33° 52.4190' S    151° 12.4134' E", text(activity, R.id.coordinatesThree));
        assertEquals("33° 52' 25\" S    151° 12' 25\" E", text(activity, R.id.coordinatesFour));
        assertEquals("33° 52' 25.14\" S    151° 12' 24.80\" E", text(activity, R.id.coordinatesFive));
        // The same fix goes through toUtm, giving zone 56 and band H. Its northing rounds to
        // 6250407 here, while MGRS truncates it to 50406.
        assertEquals("56H 334155 6250407", text(activity, R.id.coordinatesSix));
        assertEquals("56H LH 34155 50406", text(activity, R.id.coordinatesSeven));

        // Then GPS updates replace it.
        locationManager.simulateLocation(fix(51.5, -0.125));
        // simulateLocation reaches the registered listener, and idle then runs whatever that
        // listener posted.
        idle();
        assertEquals("51.500000    -0.125000", text(activity, R.id.coordinatesOne));
    }

    @Test
    public void eachToggleFlipsOnItsOwnAndIsKeptAcrossRestart() {
        PrepareActivity activity = start().get();
        RadioButton two = activity.findViewById(R.id.coordinatesRadioBtnTwo);
        assertTrue(two.isChecked());
        // The click is expected to turn a checked button off, which a plain radio button would not
        // do, and to leave button one as it was.
        two.performClick();
        assertFalse(two.isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.coordinatesRadioBtnOne)).isChecked());

        // A second activity reads the same preferences, so button two stays off and the untouched
        // button seven is still on by default.
        PrepareActivity restarted = start().get();
        assertFalse(((RadioButton) restarted.findViewById(R.id.coordinatesRadioBtnTwo)).isChecked());
        assertTrue(((RadioButton) restarted.findViewById(R.id.coordinatesRadioBtnSeven)).isChecked());
        RadioButton restartedTwo = restarted.findViewById(R.id.coordinatesRadioBtnTwo);
        restartedTwo.performClick();
        assertTrue(restartedTwo.isChecked());
    }
}
