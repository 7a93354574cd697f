/*
 * Stand-in for OkGo (com.lzy.okgo.OkGo), the OkHttp wrapper the app's HTTP goes through.
 * Only what the app calls: getInstance, init, setOkHttpClient/getOkHttpClient, getCookieJar,
 * get and post. The work is handed on to OkHttp: a request is enqueued on the OkHttp client,
 * so it runs off the main thread, and its callback is posted to the main Looper. The client's
 * cookies are kept in the app's SharedPreferences ("okgo_cookie"), so a session lasts across starts.
 */
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final SavedCookieJar cookieJar = new SavedCookieJar();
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

    /** Called once by the Application: the jar takes up the cookies that earlier starts kept. */
    public OkGo init(Application app) {
        context = app;
        cookieJar.load(app.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE));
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

    /** The jar the client uses: the server's cookies, kept per host. */
    public CookieJar getCookieJar() {
        return cookieJar;
    }

    /**
     * Keeps each host's cookies in memory and, as Set-Cookie strings under the host's name, in
     * SharedPreferences; a cookie replaces one with the same name, domain and path.
     */
    private static final class SavedCookieJar implements CookieJar {
        private final Map<String, List<Cookie>> byHost = new LinkedHashMap<>();
        private SharedPreferences prefs;

        synchronized void load(SharedPreferences saved) {
            prefs = saved;
            byHost.clear();
            for (String host : saved.getAll().keySet()) {
                HttpUrl url = new HttpUrl.Builder().scheme("http").host(host).build();
                List<Cookie> kept = new ArrayList<>();
                for (String text : saved.getStringSet(host, new HashSet<>())) {
                    Cookie cookie = Cookie.parse(url, text);
                    if (cookie != null) {
                        kept.add(cookie);
                    }
                }
                byHost.put(host, kept);
            }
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
            Set<String> texts = new HashSet<>();
            for (Cookie cookie : kept) {
                texts.add(cookie.toString());
            }
            prefs.edit().putStringSet(url.host(), texts).apply();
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
