package com.elnozo.atompi.bean.response;

/**
 * One entry of the user's bound speakers in /pi/device/list; only the id is read, and it stays 0
 * when the server leaves it out.
 */
public class DeviceList {

    private int deviceId;

    public int getDeviceId() {
        return deviceId;
    }
}
