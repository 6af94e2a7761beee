/*
 * Single-method callback interface that hands a string to its implementer.
 */
package com.elnoro.gpsdata.interfaces;

public interface IStringCallback {
    void execute (String strData);
}
