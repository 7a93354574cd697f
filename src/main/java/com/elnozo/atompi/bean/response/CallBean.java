/*
 * Holds a long time value and three strings: returnAction, newData and data.
 */
package com.elnozo.atompi.bean.response;

public class CallBean {
    public long time;
    public String returnAction;
    public String newData;
    public String data;
}
