/*
 * Part of the stand-in for OkGo (com.lzy.okgo.request): the base of GetRequest and PostRequest,
 * with the builder calls the app makes on both (tag, headers, params) and execute. Not a class
 * the app names. execute builds an okhttp3.Request, enqueues it on OkGo's OkHttp client (off the
 * main thread) and posts the StringCallback's call to the main Looper.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.ResponseBody;

public abstract class BaseRequest<T, R extends BaseRequest<T, R>> {

    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();

    BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    /** Kept as the OkHttp request's tag. */
    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    /** isReplace true: a key's value replaces earlier ones; false: it is added to them. */
    public R params(Map<String, String> params, boolean isReplace) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                List<String> values = this.params.get(e.getKey());
                if (values == null || isReplace) {
                    values = new ArrayList<>();
                    this.params.put(e.getKey(), values);
                }
                values.add(e.getValue());
            }
        }
        return self();
    }

    /** The url with the params added to its query string. */
    HttpUrl urlWithQuery() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("not an http(s) url: " + url);
        }
        HttpUrl.Builder b = parsed.newBuilder();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            for (String v : e.getValue()) {
                b.addQueryParameter(e.getKey(), v);
            }
        }
        return b.build();
    }

    Request.Builder requestBuilder(HttpUrl httpUrl) {
        Request.Builder b = new Request.Builder().url(httpUrl).tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getValue() != null) {
                b.header(e.getKey(), e.getValue());
            }
        }
        return b;
    }

    abstract Request generateRequest();

    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = generateRequest();
        } catch (RuntimeException e) {
            main.post(() -> callback.onError(new Response<String>(null)));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(new Response<String>(null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                final String body;
                try (ResponseBody rb = response.body()) {
                    body = rb == null ? null : rb.string();
                } catch (IOException e) {
                    main.post(() -> callback.onError(new Response<String>(null)));
                    return;
                }
                final boolean ok = response.isSuccessful();
                main.post(() -> {
                    if (ok) {
                        callback.onSuccess(new Response<>(body));
                    } else {
                        callback.onError(new Response<>(body));
                    }
                });
            }
        });
    }
}
