/*
 * Generic result page: a list of T plus a total count held apart from the list's own size.
 */
package com.elnozo.atompi.bean.response;

import java.util.List;

public class BaseListBean<T> {
    public List<T> list;
    public int total;
}
