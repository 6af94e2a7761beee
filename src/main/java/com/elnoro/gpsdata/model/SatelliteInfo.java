package com.elnoro.gpsdata.model;

/**
 * One satellite to draw on the compass. type uses the GnssStatus constellation codes.
 */
public class SatelliteInfo {
    public int type;
    public float snr;
    public boolean isFixed;
    public int number;
    public float azimuth;
    public float elevationDegrees;
}
