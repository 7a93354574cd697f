/*
 * Describes one voice by code and name, with a nested VoiceParamBean of float volume and speed and
 * a voiceMix list of unstated element type.
 */
package com.elnozo.atompi.bean.response;

import java.util.List;

public class VoiceDetail {

    private String voiceCode;
    private String voiceName;
    private VoiceParamBean voiceParam;

    /**
     * Wildcard List<?>: elements read out only as Object, and nothing but null can be added
     * through this type.
     */
    private List<?> voiceMix;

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

    public VoiceParamBean getVoiceParam() {
        return voiceParam;
    }

    public void setVoiceParam(VoiceParamBean voiceParam) {
        this.voiceParam = voiceParam;
    }

    public List<?> getVoiceMix() {
        return voiceMix;
    }

    public void setVoiceMix(List<?> voiceMix) {
        this.voiceMix = voiceMix;
    }

    /**
     * Static nested; volume and speed read 0.0 until their setters run.
     */
    public static class VoiceParamBean {

        private float volume;
        private float speed;

        public float getVolume() {
            return volume;
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }

        public float getSpeed() {
            return speed;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }
    }
}
