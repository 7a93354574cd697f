/*
 * Pairs an int action with a nested Info of ssid and pass strings.
 */
package com.elnozo.atompi.bean;

public class WifiInfo {
    public int action;
    public Info data;

    @Override
    public String toString() {
        // Info overrides no toString, so data prints as its class name plus hash, or as null.
        return "WifiInfo{" +
                "action=" + action +
                ", data=" + data +
                '}';
    }

    public static class Info {
        public String ssid;
        public String pass;
    }
}
