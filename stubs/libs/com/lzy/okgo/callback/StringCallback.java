/*
 * Stand-in for OkGo's com.lzy.okgo.callback.StringCallback: the response body as a String.
 * Both methods are called on the main thread. onSuccess gets a 2xx answer; onError gets a
 * non-2xx answer (with its body) or a transport failure (body null).
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }
}
