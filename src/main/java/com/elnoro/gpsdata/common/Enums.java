package com.elnoro.gpsdata.common;

public class Enums {

    /**
     * Messages that PrepareActivity.scheduleTask hands to the observers of its task LiveData.
     */
    public enum LiveDataMsg {
        UpdateLocationInfo, Copy, PrepareShare, Share, ShowToastMsg
    }
}
