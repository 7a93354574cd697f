/*
 * Holds a wakeUp flag and a welcomeAudio string behind bean accessors; wakeUp reads false until
 * set.
 */
package com.elnozo.atompi.bean.response;

public class WakeUp {

    private boolean wakeUp;
    private String welcomeAudio;

    public boolean isWakeUp() {
        return wakeUp;
    }

    public void setWakeUp(boolean wakeUp) {
        this.wakeUp = wakeUp;
    }

    public String getWelcomeAudio() {
        return welcomeAudio;
    }

    public void setWelcomeAudio(String welcomeAudio) {
        this.welcomeAudio = welcomeAudio;
    }
}
