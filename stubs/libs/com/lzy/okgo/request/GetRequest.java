/*
 * Stand-in for OkGo's com.lzy.okgo.request.GetRequest: a GET whose params go to the query
 * string. Builder calls and execute are in BaseRequest.
 */
package com.lzy.okgo.request;

import okhttp3.Request;

public class GetRequest<T> extends BaseRequest<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    Request generateRequest() {
        return requestBuilder(urlWithQuery()).get().build();
    }
}
