/*
 * Plain data holder pairing a device_name string with an int status code.
 */
package com.elnozo.atompi.bean;

public class BleNotify {

    public String device_name;
    public int status;
}
