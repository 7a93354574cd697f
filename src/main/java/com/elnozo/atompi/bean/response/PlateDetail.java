package com.elnozo.atompi.bean.response;

/**
 * Detail of one bound speaker, as /pi/device/detail answers it. status is 0 when the speaker is
 * offline and anything else when it is online; power is a percentage; volume is the seek bar's
 * progress; version is the speaker's firmware version, compared as a plain string.
 */
public class PlateDetail {

    private int deviceId;
    private String deviceName;
    /**
     * URL of the speaker's picture; null or empty when none was uploaded.
     */
    private String deviceImage;
    private String systemPrefix;
    private String voiceCode;
    private String voiceName;
    private int volume;
    private int status;
    private int power;
    private String version;

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceImage() {
        return deviceImage;
    }

    public String getSystemPrefix() {
        return systemPrefix;
    }

    public String getVoiceCode() {
        return voiceCode;
    }

    public void setVoiceCode(String voiceCode) {
        this.voiceCode = voiceCode;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getStatus() {
        return status;
    }

    public int getPower() {
        return power;
    }

    public String getVersion() {
        return version;
    }
}
