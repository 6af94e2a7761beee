package com.elnoro.gpsdata.model;

import com.elnoro.gpsdata.common.Enums;

/**
 * One message of PrepareActivity's task LiveData and the data that goes with it.
 */
public class TaskInfo {
    public Enums.LiveDataMsg liveDataMsg;
    public Object data;

    public TaskInfo(Enums.LiveDataMsg liveDataMsg, Object data) {
        this.liveDataMsg = liveDataMsg;
        this.data = data;
    }
}
