package com.elnozo.atompi.bean.response;

/**
 * Reply a speaker sends over UDP after AirKiss provisioning, {"deviceName": ...}; deviceName
 * stays null when the packet carries no such field.
 */
public class DeviceName {

    private String deviceName;

    public String getDeviceName() {
        return deviceName;
    }
}
