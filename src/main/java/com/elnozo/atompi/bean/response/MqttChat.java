/*
 * Message with method, nfc_id and session_id strings and a nested ParamsBean holding voiceId,
 * coding, segmentType and raw data bytes. Every accessor stores or returns the field directly, so
 * no value is copied on the way in or out.
 */
package com.elnozo.atompi.bean.response;

public class MqttChat {

    private String method;
    private String nfc_id;
    private String session_id;
    private ParamsBean params;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getNfc_id() {
        return nfc_id;
    }

    public void setNfc_id(String nfc_id) {
        this.nfc_id = nfc_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    /**
     * Static nested, so a ParamsBean exists on its own; params stays null until setParams is
     * called.
     */
    public static class ParamsBean {

        private String voiceId;
        private String coding;
        private String segmentType;
        private byte[] data;

        public String getVoiceId() {
            return voiceId;
        }

        public void setVoiceId(String voiceId) {
            this.voiceId = voiceId;
        }

        public String getCoding() {
            return coding;
        }

        public void setCoding(String coding) {
            this.coding = coding;
        }

        public String getSegmentType() {
            return segmentType;
        }

        public void setSegmentType(String segmentType) {
            this.segmentType = segmentType;
        }

        public byte[] getData() {
            return data;
        }

        /**
         * The array is kept by reference: later writes to the caller's array show through getData.
         */
        public void setData(byte[] data) {
            this.data = data;
        }
    }
}
