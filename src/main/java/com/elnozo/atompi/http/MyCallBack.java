/*
 * Receives a request's result as a JSON string, or an error text.
 */
package com.elnozo.atompi.http;

public interface MyCallBack {

    void onSuccess(String json);

    void onError(String json);


}
