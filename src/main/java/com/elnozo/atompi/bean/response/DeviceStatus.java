/*
 * Wraps one int status, which reads 0 until assigned.
 */
package com.elnozo.atompi.bean.response;

public class DeviceStatus {
    public int status;
}
