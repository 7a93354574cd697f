/*
 * Stand-in for OkGo's com.lzy.okgo.request.PostRequest: a POST whose body is, in this order,
 * a multipart form (isMultipart(true) or a file param: the params as fields plus the files),
 * the JSON given to upJson (params then go to the query string), or a url-encoded form of the
 * params. Builder calls shared with GET and execute are in BaseRequest.
 */
package com.lzy.okgo.request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> extends BaseRequest<T, PostRequest<T>> {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final LinkedHashMap<String, List<File>> files = new LinkedHashMap<>();
    private boolean multipart;
    private String json;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> params(String key, File file) {
        List<File> list = files.get(key);
        if (list == null) {
            list = new ArrayList<>();
            files.put(key, list);
        }
        list.add(file);
        return this;
    }

    public PostRequest<T> isMultipart(boolean isMultipart) {
        this.multipart = isMultipart;
        return this;
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    Request generateRequest() {
        RequestBody body;
        HttpUrl httpUrl;
        if (multipart || !files.isEmpty()) {
            httpUrl = HttpUrl.get(url);
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                for (String v : e.getValue()) {
                    b.addFormDataPart(e.getKey(), v == null ? "" : v);
                }
            }
            for (Map.Entry<String, List<File>> e : files.entrySet()) {
                for (File f : e.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                    b.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(f, mediaType));
                }
            }
            body = b.build();
        } else if (json != null) {
            httpUrl = urlWithQuery();
            body = RequestBody.create(json, JSON);
        } else {
            httpUrl = HttpUrl.get(url);
            FormBody.Builder b = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                for (String v : e.getValue()) {
                    b.add(e.getKey(), v == null ? "" : v);
                }
            }
            body = b.build();
        }
        return requestBuilder(httpUrl).post(body).build();
    }
}
