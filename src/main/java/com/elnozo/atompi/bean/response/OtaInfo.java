package com.elnozo.atompi.bean.response;

/**
 * Latest firmware on offer, the bare {"version": ...} body of /pi/ota-info; version stays null when
 * absent.
 */
public class OtaInfo {

    private String version;

    public String getVersion() {
        return version;
    }
}
