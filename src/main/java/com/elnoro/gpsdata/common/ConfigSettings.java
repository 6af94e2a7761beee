/*
 * Keeps seven on/off flags in a private SharedPreferences file named config_settings, one key per
 * flag, so each value outlives the activity and the process. Every getter and setter pair passes
 * its own fixed key through get and set. A key that has never been written reads as true.
 */
package com.elnoro.gpsdata.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The seven coordinate toggles of CoordinatesFrg, kept in SharedPreferences so they last across
 * restarts. Each is on until it is first turned off.
 */
public class ConfigSettings {

    private final SharedPreferences preferences;

    public ConfigSettings(Context context) {
        preferences = context.getSharedPreferences("config_settings", Context.MODE_PRIVATE);
    }

    private boolean get(String key) {
        // The default of true is what makes an untouched flag, or a fresh install, read as on.
        return preferences.getBoolean(key, true);
    }

    private void set(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a set already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getCoordRadioBtnOne() {
        return get("coordRadioBtnOne");
    }

    public void setCoordRadioBtnOne(boolean value) {
        set("coordRadioBtnOne", value);
    }

    public boolean getCoordRadioBtnTwo() {
        return get("coordRadioBtnTwo");
    }

    public void setCoordRadioBtnTwo(boolean value) {
        set("coordRadioBtnTwo", value);
    }

    public boolean getCoordRadioBtnThree() {
        return get("coordRadioBtnThree");
    }

    public void setCoordRadioBtnThree(boolean value) {
        set("coordRadioBtnThree", value);
    }

    public boolean getCoordRadioBtnFour() {
        return get("coordRadioBtnFour");
    }

    public void setCoordRadioBtnFour(boolean value) {
        set("coordRadioBtnFour", value);
    }

    public boolean getCoordRadioBtnFive() {
        return get("coordRadioBtnFive");
    }

    public void setCoordRadioBtnFive(boolean value) {
        set("coordRadioBtnFive", value);
    }

    public boolean getCoordRadioBtnSix() {
        return get("coordRadioBtnSix");
    }

    public void setCoordRadioBtnSix(boolean value) {
        set("coordRadioBtnSix", value);
    }

    public boolean getCoordRadioBtnSeven() {
        return get("coordRadioBtnSeven");
    }

    public void setCoordRadioBtnSeven(boolean value) {
        set("coordRadioBtnSeven", value);
    }
}
