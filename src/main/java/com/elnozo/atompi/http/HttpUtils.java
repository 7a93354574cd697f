/*
 * Sends requests to the backend and unwraps its common response envelope. post and get run
 * asynchronously through OkGo, tag each request with the context and send the stored or system
 * language as a header. Their JSON reply is read as BaseRes, and its errNo decides whether the
 * caller gets the data, is sent to login, or gets an error. postChat instead blocks on a streamed
 * reply and forwards each data line as it arrives.
 */
package com.elnozo.atompi.http;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import com.elnozo.atompi.activity.LoginActivity;
import com.elnozo.atompi.bean.response.BaseRes;
import com.elnozo.atompi.utils.SpUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpUtils {


    /**
     * The object is sent as a JSON body. With errNo 0 only the data field is re-serialized and
     * handed to onSuccess. errNo 3 clears all stored preferences and opens LoginActivity without
     * calling the callback. Any other code gives the whole envelope to onError and shows errMsg in
     * a centered toast.
     */
    public static void post(final Context context, String url, Object object, MyCallBack callback) {
        OkGo.<String>post(Url.baseurl + url).tag(context)
                .headers("language", getLanguage(context)).upJson(GsonUtils.toJson(object))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        BaseRes ret = GsonUtils.fromJson(json, BaseRes.class);
                        if (ret.errNo == 0) {
                            callback.onSuccess(GsonUtils.toJson(ret.data));
                        } else if (ret.errNo == 3) {
                            //token 失效
                            SpUtils.getInstance(context).clear();
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        } else {
                            callback.onError(GsonUtils.toJson(ret));
                            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show(ret.errMsg);

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callback.onError(response.body());
                    }
                });
    }

    /**
     * Same envelope handling as post, but params go into the query string instead of a body.
     */
    public static void get(final Context context, String url, Map<String, String> params, MyCallBack callback) {
        OkGo.<String>get(Url.baseurl + url).tag(context)
                .headers("language", getLanguage(context)).params(params, true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        BaseRes ret = GsonUtils.fromJson(json, BaseRes.class);
                        if (ret.errNo == 0) {
                            callback.onSuccess(GsonUtils.toJson(ret.data));
                        } else if (ret.errNo == 3) {
                            //token 失效
                            SpUtils.getInstance(context).clear();
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        } else {
                            callback.onError(GsonUtils.toJson(ret));
                            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show(ret.errMsg);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callback.onError(response.body());
                    }
                });
    }

    /**
     * Runs the call synchronously, so it must be called off the main thread. Every line beginning
     * with "data:" reaches onSuccess with those five characters cut, so "data: hi" gives " hi"
     * with its space kept. onSuccess may fire many times, and the envelope is not checked here.
     */
    public static void postChat(final Context context, String url, Map<String, Object> object, MyCallBack callback) {
        MediaType JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(JSON, GsonUtils.toJson(object));
        // Built from OkGo's client and given its cookie jar. The one-day call timeout keeps an
        // overall limit from cutting off a long stream, while the 60-second read timeout still
        // ends a stalled one.
        OkHttpClient okHttpClient = OkGo.getInstance().getOkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(60, TimeUnit.SECONDS)//设置读取超时时间
                .cookieJar(OkGo.getInstance().getCookieJar())
                .callTimeout(1, TimeUnit.DAYS)
                .build();
        Request request = new Request.Builder()
                .url(Url.baseurl + url)
                .post(body)
                .addHeader("language", getLanguage(context))
                .build();
        try (okhttp3.Response response = okHttpClient.newCall(request).execute();
             // read the streamed response line by line
             BufferedReader buffer = new BufferedReader(new InputStreamReader(response.body().byteStream()))) {
            while (true) {
                String line = buffer.readLine();
                if (line == null) {
                    break;
                }
                if (line.isEmpty()) {
                    continue;
                }
                // Other lines, such as event or comment fields, are ignored.
                if (line.startsWith("data:")) {
                    callback.onSuccess(line.substring(5));
                }


            }
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }

    /**
     * Uses the saved choice under key "language", or else the system locale's language code, such
     * as "en".
     */
    public static String getLanguage(Context context) {
        return SpUtils.getInstance(context).getString("language", LanguageUtils.getSystemLanguage().getLanguage());
    }
}
