/*
 * Response envelope with an error number and message plus an untyped, string-keyed data map.
 */
package com.elnozo.atompi.bean.response;

import java.util.Map;

public class BaseRes {
    public int errNo;
    public String errMsg;

    public Map<String, Object> data;
}
