/*
 * Stand-in for OkGo (com.lzy.okgo.OkGo), the OkHttp wrapper the app's HTTP goes through.
 * Only what the app calls: getInstance, init, setOkHttpClient/getOkHttpClient, getCookieJar,
 * get and post. The work is handed on to OkHttp: a request is enqueued on the OkHttp client,
 * so it runs off the main thread, and its callback is posted to the main Looper.
 */
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final MemoryCookieJar cookieJar = new MemoryCookieJar();
    private volatile OkHttpClient client;
    private Application context;

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /**
     * Called once by the Application. A new Application starts without a session, so the
     * cookies kept so far are dropped.
     */
    public OkGo init(Application app) {
        context = app;
        cookieJar.clear();
        return this;
    }

    /**
     * The client every request uses from now on. It is rebuilt with this class's cookie jar,
     * so the server's session cookies are kept whatever jar the given client had.
     */
    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        client = okHttpClient.newBuilder().cookieJar(cookieJar).build();
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        OkHttpClient c = client;
        if (c == null) {
            synchronized (this) {
                if (client == null) {
                    client = new OkHttpClient.Builder().cookieJar(cookieJar).build();
                }
                c = client;
            }
        }
        return c;
    }

    /** The in-memory jar the client uses: the server's cookies, kept per host. */
    public CookieJar getCookieJar() {
        return cookieJar;
    }

    /** Keeps each host's cookies in memory; a cookie replaces one with the same name, domain and path. */
    private static final class MemoryCookieJar implements CookieJar {
        private final Map<String, List<Cookie>> byHost = new LinkedHashMap<>();

        synchronized void clear() {
            byHost.clear();
        }

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            List<Cookie> kept = byHost.get(url.host());
            if (kept == null) {
                kept = new ArrayList<>();
                byHost.put(url.host(), kept);
            }
            for (Cookie cookie : cookies) {
                for (Iterator<Cookie> it = kept.iterator(); it.hasNext(); ) {
                    Cookie old = it.next();
                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                            && old.path().equals(cookie.path())) {
                        it.remove();
                    }
                }
                if (cookie.expiresAt() > System.currentTimeMillis()) {
                    kept.add(cookie);
                }
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            List<Cookie> kept = byHost.get(url.host());
            if (kept == null) {
                return result;
            }
            long now = System.currentTimeMillis();
            for (Iterator<Cookie> it = kept.iterator(); it.hasNext(); ) {
                Cookie cookie = it.next();
                if (cookie.expiresAt() <= now) {
                    it.remove();
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            return result;
        }
    }
}
