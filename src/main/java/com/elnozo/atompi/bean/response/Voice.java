/*
 * Voice option combining public hasChoice and voiceNum fields, which also have accessors, with
 * private code, name, previewUrl, icon and select state. toString shows only voiceCode, voiceName,
 * previewUrl and voiceNum.
 */
package com.elnozo.atompi.bean.response;

public class Voice {
    /**
     * Public as well as wrapped, so direct writes and setHasChoice change the same field.
     */
    public boolean hasChoice;
    public int voiceNum;

    public void setVoiceNum(int voiceNum) {
        this.voiceNum = voiceNum;
    }

    public int getVoiceNum() {
        return voiceNum;
    }

    public void setHasChoice(boolean hasChoice) {
        this.hasChoice = hasChoice;
    }

    /**
     * Uses the is prefix of boolean bean properties, giving the property name hasChoice.
     */
    public boolean isHasChoice() {
        return hasChoice;
    }

    private String voiceCode;
    private String voiceName;

    private String previewUrl;
    private String icon;
    /**
     * Defaults to false; being private, it changes only through setSelect.
     */
    private boolean select;

    @Override
    public String toString() {
        return "Voice{" +
                "voiceCode='" + voiceCode + '\'' +
                ", voiceName='" + voiceName + '\'' +
                ", previewUrl='" + previewUrl + '\'' +
                ", voiceNum=" + voiceNum +
                '}';
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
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

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }
}
