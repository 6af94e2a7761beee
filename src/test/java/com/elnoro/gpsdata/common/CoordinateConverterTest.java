/*
 * Checks CoordinateConverter's exact text output for fixed points: degree, minute and second forms
 * with hemisphere letters, plus UTM and MGRS grid references. Any change in rounding, spacing or
 * symbols fails these string comparisons.
 */
package com.elnoro.gpsdata.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CoordinateConverterTest {

    @Test
    public void hemispheresFollowSignAndAxis() {
        assertEquals("-0.500000", CoordinateConverter.decDegs(-0.5));
        assertEquals("40.689247° N", CoordinateConverter.decDegsMicro(40.689247, true));
        assertEquals("74.044502° W", CoordinateConverter.decDegsMicro(-74.044502, false));
        assertEquals("74° 2' 40\" W", CoordinateConverter.degMinSecs(-74.044502, false));
        assertEquals("40° 41.3548' N", CoordinateConverter.decMins(40.689247, true));
        assertEquals("18T 580736 4504700", CoordinateConverter.utmFromLatLon(40.689247, -74.044502));
        assertEquals("18T WL 80735 04700", CoordinateConverter.mgrsFromLatLon(40.689247, -74.044502));
        assertEquals("31N AA 66021 00000", CoordinateConverter.mgrsFromLatLon(0, 0));
    }

    @Test
    public void minutesAndSecondsNeverShowSixty() {
        // 10.9999999 rounds up to 11, so each form must carry into the next degree and never show
        // 60 minutes or seconds.
        assertEquals("11° 0' 0\" N", CoordinateConverter.degMinSecs(10.9999999, true));
        assertEquals("11° 0.0000' E", CoordinateConverter.decMins(10.9999999, false));
        assertEquals("11° 0' 0.00\" W", CoordinateConverter.decMinSecs(-10.9999999, false));
    }

    @Test
    public void norwayAndSvalbardZoneExceptions() {
        // Longitude 5 gives zone 31 under the plain six-degree rule, so the expected 32V shows the
        // Norway exception.
        assertEquals("32V 276980 6658157", CoordinateConverter.utmFromLatLon(60, 5));
        assertEquals("33X WG 00000 58369", CoordinateConverter.mgrsFromLatLon(78, 15));
    }

    @Test
    public void polarLatitudesHaveNoUtmOrMgrs() {
        // Past the UTM latitude limits the result is an empty string, while the degree forms still
        // format.
        assertEquals("", CoordinateConverter.utmFromLatLon(-80.5, 10));
        assertEquals("", CoordinateConverter.mgrsFromLatLon(84.5, 10));
        assertEquals("84.500000° N", CoordinateConverter.decDegsMicro(84.5, true));
    }
}
