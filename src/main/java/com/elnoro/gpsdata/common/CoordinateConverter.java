/*
 * Turns a latitude or longitude in degrees into the text of each coordinate format. The angle
 * formats scale the absolute value to a whole count of their smallest unit, round once, then split
 * that count with division and remainder, so the sign only picks the hemisphere letter. UTM and
 * MGRS both start from toUtm, which picks the zone and projects the point onto the WGS84
 * ellipsoid. MGRS then builds its letters from that same easting and northing.
 */
package com.elnoro.gpsdata.common;

import java.util.Locale;

/**
 * The seven coordinate formats of CoordinatesFrg. isLat picks N/S rather than E/W. Minutes and
 * seconds are rounded from the whole value, so none ever shows 60.
 */
public class CoordinateConverter {

    // WGS84
    private static final double A = 6378137.0;
    private static final double F = 1 / 298.257223563;
    private static final double E2 = F * (2 - F);
    private static final double EP2 = E2 / (1 - E2);
    private static final double K0 = 0.9996;

    private static final String BANDS = "CDEFGHJKLMNPQRSTUVWX";
    private static final String[] COLUMN_LETTERS = {"STUVWXYZ", "ABCDEFGH", "JKLMNPQR"};
    private static final String ROW_LETTERS = "ABCDEFGHJKLMNPQRSTUV";

    private static String hemisphere(double value, boolean isLat) {
        if (isLat) {
            // Zero and negative zero both count as north here, and as east below, because -0.0 < 0
            // is false.
            return value < 0 ? "S" : "N";
        }
        return value < 0 ? "W" : "E";
    }

    public static String decDegs(double value) {
        return String.format(Locale.US, "%.6f", value);
    }

    public static String decDegsMicro(double value, boolean isLat) {
        return String.format(Locale.US, "%.6f° %s", Math.abs(value), hemisphere(value, isLat));
    }

    public static String decMins(double value, boolean isLat) {
        // In ten-thousandths of a minute
        long units = Math.round(Math.abs(value) * 600000);
        return String.format(Locale.US, "%d° %.4f' %s", units / 600000,
                (units % 600000) / 10000.0, hemisphere(value, isLat));
    }

    public static String degMinSecs(double value, boolean isLat) {
        // For 33.87365, 121945.14 rounds to 121945: 33 degrees with 3145 seconds over, so 52
        // minutes and 25 seconds. A value such as 10.99999999 rounds to 39600 and shows 11° 0' 0",
        // never 60 seconds.
        long seconds = Math.round(Math.abs(value) * 3600);
        return String.format(Locale.US, "%d° %d' %d\" %s", seconds / 3600,
                (seconds % 3600) / 60, seconds % 60, hemisphere(value, isLat));
    }

    public static String decMinSecs(double value, boolean isLat) {
        // In hundredths of a second
        long units = Math.round(Math.abs(value) * 360000);
        return String.format(Locale.US, "%d° %d' %.2f\" %s", units / 360000,
                (units % 360000) / 6000, (units % 6000) / 100.0, hemisphere(value, isLat));
    }

    /**
     * Zone, band, easting and northing in whole metres, e.g. 56H 334155 6250407; empty outside
     * 80°S to 84°N.
     */
    public static String utmFromLatLon(double lat, double lon) {
        double[] utm = toUtm(lat, lon);
        if (utm == null) {
            return "";
        }
        // The northing is rounded here but truncated in MGRS, so a northing of 6250406.5 or more
        // shows as 6250407 here and as 50406 there.
        return String.format(Locale.US, "%d%c %d %d", (int) utm[0], band(lat),
                Math.round(utm[1]), Math.round(utm[2]));
    }

    /**
     * MGRS/USNG at 1 m, e.g. 56H LH 34155 50406; metres are truncated, as MGRS does. Empty
     * outside 80°S to 84°N.
     */
    public static String mgrsFromLatLon(double lat, double lon) {
        double[] utm = toUtm(lat, lon);
        if (utm == null) {
            return "";
        }
        int zone = (int) utm[0];
        long easting = (long) Math.floor(utm[1]);
        long northing = (long) Math.floor(utm[2]);
        // The column letter set repeats every three zones, and the index is the hundred-kilometre
        // count of the easting minus one. For zone 56, 56 % 3 is 2, and easting 334155 gives index
        // 2, which is L.
        char column = COLUMN_LETTERS[zone % 3].charAt((int) (easting / 100000) - 1);
        // Rows cycle through 20 letters every 2000 km, and even zones start five letters later.
        // For northing 6250406 in zone 56, 62 + 5 = 67 and 67 % 20 = 7, which is H.
        char row = ROW_LETTERS.charAt((int) ((northing / 100000 + (zone % 2 == 0 ? 5 : 0)) % 20));
        return String.format(Locale.US, "%d%c %c%c %05d %05d", zone, band(lat), column, row,
                easting % 100000, northing % 100000);
    }

    private static char band(double lat) {
        // Bands are 8 degrees wide starting at 80°S, so -33.87 gives floor(46.13 / 8) = 5, which
        // is H. The min folds what would be index 20 at 84°N into X, so X spans 72° to 84°.
        return BANDS.charAt(Math.min((int) Math.floor((lat + 80) / 8), BANDS.length() - 1));
    }

    /**
     * Zone, easting and northing (Snyder's series for the transverse Mercator), or null outside
     * UTM's latitudes.
     */
    private static double[] toUtm(double lat, double lon) {
        if (lat < -80 || lat > 84) {
            return null;
        }
        // Longitude 180 is taken as -180, so it falls in zone 1 rather than a zone 61.
        if (lon >= 180) {
            lon -= 360;
        }
        // Zones are 6 degrees wide starting at 180°W, so 151.20689 gives floor(331.20689 / 6) + 1
        // = 56.
        int zone = (int) Math.floor((lon + 180) / 6) + 1;
        // Norway and Svalbard exceptions
        if (lat >= 56 && lat < 64 && lon >= 3 && lon < 12) {
            zone = 32;
        } else if (lat >= 72) {
            // From 72°N, between 0° and 42°E, only the odd zones 31 to 37 come out, so zones 32,
            // 34 and 36 are not used there.
            if (lon >= 0 && lon < 9) {
                zone = 31;
            } else if (lon >= 9 && lon < 21) {
                zone = 33;
            } else if (lon >= 21 && lon < 33) {
                zone = 35;
            } else if (lon >= 33 && lon < 42) {
                zone = 37;
            }
        }
        double phi = Math.toRadians(lat);
        // This is the central meridian of the zone; zone 56 is centred on 153°E.
        double lambda0 = Math.toRadians((zone - 1) * 6 - 180 + 3);
        double sin = Math.sin(phi);
        double cos = Math.cos(phi);
        double n = A / Math.sqrt(1 - E2 * sin * sin);
        double t = Math.tan(phi) * Math.tan(phi);
        double c = EP2 * cos * cos;
        // a is the longitude offset from the central meridian, in radians, scaled by cos φ.
        double a = cos * (Math.toRadians(lon) - lambda0);
        double e4 = E2 * E2;
        double e6 = e4 * E2;
        // m is the length of the meridian arc from the equator to φ, in metres.
        double m = A * ((1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
                - (3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
                - (35 * e6 / 3072) * Math.sin(6 * phi));
        // The 500000 m offset keeps every easting positive, and a point on the central meridian
        // gets exactly 500000.
        double easting = K0 * n * (a + (1 - t + c) * Math.pow(a, 3) / 6
                + (5 - 18 * t + t * t + 72 * c - 58 * EP2) * Math.pow(a, 5) / 120) + 500000;
        double northing = K0 * (m + n * Math.tan(phi) * (a * a / 2
                + (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * EP2) * Math.pow(a, 6) / 720));
        if (lat < 0) {
            // Southern latitudes get a 10000000 m offset so their northing stays positive;
            // latitude 0 itself gets none.
            northing += 10000000;
        }
        return new double[]{zone, easting, northing};
    }
}
