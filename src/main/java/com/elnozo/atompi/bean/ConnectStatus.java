/*
 * Associates a name given at construction with a connectStatus int that is 0 until assigned.
 */
package com.elnozo.atompi.bean;

public class ConnectStatus {
    public String name;
    public int connectStatus;

    public ConnectStatus(String name) {
        this.name = name;
    }
}
