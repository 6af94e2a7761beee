/*
 * Drives the GPS info page, position 1 of the pager, with one fix. It checks the page's five
 * fields, and that copy and share from that page send its text exactly once.
 */
package com.elnoro.gpsdata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GPSInfoTest extends AppTestBase {

    /**
     * These are the fix's values as updateInfo formats them, in prepareText's layout of heading
     * then value.
     */
    private static final String PAGE_TEXT = "Altitude\n58.5 m\nAccuracy\n4.2 m\nSpeed\n1.5 m/s\n"
            + "Bearing\n270.3°\nTime of fix\n2023-11-14 22:13:20 UTC\n";

    @Test
    public void pageOneShowsFixDetails() {
        PrepareActivity activity = startOnPageOneWithFix();
        assertEquals("58.5 m", text(activity, R.id.gpsInfoAltitude));
        assertEquals("4.2 m", text(activity, R.id.gpsInfoAccuracy));
        assertEquals("1.5 m/s", text(activity, R.id.gpsInfoSpeed));
        assertEquals("270.3°", text(activity, R.id.gpsInfoBearing));
        assertEquals("2023-11-14 22:13:20 UTC", text(activity, R.id.gpsInfoTime));
    }

    @Test
    public void copyAndShareOnPageOneSendOnlyItsText() {
        PrepareActivity activity = startOnPageOneWithFix();

        activity.findViewById(R.id.mapCopyLyt).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PAGE_TEXT, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        // There must be one toast only, because the coordinates page does not answer a Copy meant
        // for position 1.
        assertEquals(1, ShadowToast.shownToastCount());

        activity.findViewById(R.id.mapShareLyt).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(PAGE_TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
        // No second activity may start, so only one page answered the PrepareShare.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    private PrepareActivity startOnPageOneWithFix() {
        PrepareActivity activity = start().get();
        // The fix is simulated before the page switch, and the idle after both delivers the fix
        // and runs the switch.
        locationManager.simulateLocation(fix(-33.87365, 151.20689));
        ((ViewPager) activity.findViewById(R.id.mapViewPager)).setCurrentItem(1);
        idle();
        return activity;
    }
}
