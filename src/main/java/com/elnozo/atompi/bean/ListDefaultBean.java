/*
 * String name and code pair; the no-argument constructor leaves both null for later assignment.
 */
package com.elnozo.atompi.bean;

public class ListDefaultBean {
    public ListDefaultBean() {
    }

    public ListDefaultBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String name;
    public String code;
}
