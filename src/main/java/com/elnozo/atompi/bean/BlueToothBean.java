/*
 * Mutable record of one device entry: name, address and an int rssi, all public.
 */
package com.elnozo.atompi.bean;

public class BlueToothBean {

    public String name;
    public String address;
    public int rssi;
}
