package com.elnozo.atompi;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.kongzue.dialogx.DialogX;
import com.lzy.okgo.OkGo;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Sets up what the screens use before the first one opens. The system property atompi.server
 * (for example http://127.0.0.1:8080) sends every request of OkGo's client to that origin, with
 * the same path and query; without it the requests go where the code names them.
 */
public class AtomApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        DialogX.init(this);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);
        HttpUrl server = HttpUrl.parse(System.getProperty("atompi.server", ""));
        if (server != null) {
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(chain.request().url().newBuilder()
                            .scheme(server.scheme()).host(server.host()).port(server.port()).build())
                    .build()));
        }
        OkGo.getInstance().init(this).setOkHttpClient(builder.build());
    }
}
