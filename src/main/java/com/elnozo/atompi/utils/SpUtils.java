package com.elnozo.atompi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values (session, user id, phone, language, agreement flag, chosen voice,
 * speaker version) in one SharedPreferences file. One instance serves the whole app; it holds the
 * application context, so passing an activity does not leak it.
 */
public class SpUtils {

    private static final String FILE_NAME = "atompi";
    private static SpUtils instance;
    private final Context appContext;
    private final SharedPreferences sp;

    private SpUtils(Context appContext) {
        this.appContext = appContext;
        sp = appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The instance is tied to the application context; a different one (a test starting a new
     * Application in the same JVM) gets a fresh instance reading that application's file.
     */
    public static synchronized SpUtils getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            // An Application still being attached has no application context yet.
            app = context;
        }
        if (instance == null || instance.appContext != app) {
            instance = new SpUtils(app);
        }
        return instance;
    }

    /**
     * Returns "" when the key is absent, so callers can call methods on the result.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * false when the key is absent.
     */
    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    /**
     * 0 when the key is absent.
     */
    public long getLong(String key) {
        return sp.getLong(key, 0L);
    }

    // The writes are applied asynchronously to disk; the in-memory values change at once, so a
    // read right after a put sees the new value.

    /**
     * A null value removes the key, so a later getString(key) gives "" again.
     */
    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    /**
     * Removes every stored value, as at sign-out.
     */
    public void clear() {
        sp.edit().clear().apply();
    }
}
