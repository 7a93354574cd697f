package com.elnozo.atompi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnozo.atompi.activity.LoginActivity;
import com.elnozo.atompi.activity.MainActivity;
import com.elnozo.atompi.activity.SplashActivity;
import com.elnozo.atompi.activity.WebActivity;
import com.elnozo.atompi.utils.SpUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Base of the job tests: the backend stand-in runs on a free port and atompi.server points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("atompi.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("atompi.server");
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Opens the screen that the given activity started last, as the system would. */
    protected static <A extends Activity> A open(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs in through the app from its launcher: splash, login with the code the backend sent, home. */
    protected static MainActivity signIn(String phone) {
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).put("hasRead", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_enter).performClick();
        LoginActivity login = open(splash, LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_username)).setText(phone);
        login.findViewById(R.id.btn_send_code).performClick();
        waitFor(() -> server.lastSmsCode(phone) != null);
        ((TextView) login.findViewById(R.id.et_password)).setText(server.lastSmsCode(phone));
        ((CompoundButton) login.findViewById(R.id.rb_agree)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return open(login, MainActivity.class);
    }

    /**
     * Opens the agreement page that `from` started last (WebActivity): it loads the page that the
     * backend serves at path (stubs/backend/pages + path), under the header title of that page.
     */
    protected static void assertPage(Activity from, String path) throws Exception {
        WebActivity web = open(from, WebActivity.class);
        ShadowWebView view = shadowOf((WebView) web.findViewById(R.id.wv_detail));
        waitFor(() -> view.getLastLoadDataWithBaseURL() != null);
        String page = view.getLastLoadDataWithBaseURL().data;
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/backend/pages" + path)),
                StandardCharsets.UTF_8), page);
        String title = ((TextView) web.findViewById(R.id.tv_title)).getText().toString();
        assertTrue(title, page.contains("<title>" + title + "</title>"));
    }

    /** The text of the last toast (utilcode's ToastUtils shows platform toasts). */
    protected static String lastToast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        // ToastUtils puts its text into a custom view, in its android.R.id.message
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(android.R.id.message)).getText().toString();
    }

    private static okhttp3.OkHttpClient online;

    /** Takes the phone's network away (each later request of the app fails as on a network error), or gives it back. */
    protected static void network(boolean up) {
        if (up) {
            com.lzy.okgo.OkGo.getInstance().setOkHttpClient(online);
            return;
        }
        online = com.lzy.okgo.OkGo.getInstance().getOkHttpClient();
        com.lzy.okgo.OkGo.getInstance().setOkHttpClient(online.newBuilder().addInterceptor(chain -> {
            throw new java.net.ConnectException("no network");
        }).build());
    }

    /** The activity that the given one started last, or null. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    protected static ShadowApplication app() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /**
     * Sends a JSON body to the backend stand-in as a speaker or a signed-in client would (session:
     * the elnozo_session cookie, or null) and returns the answer; e.g. a speaker registering itself
     * for a user: POST /pi/device/register {deviceName, userId, power, version}.
     */
    protected static String backend(String path, String json, String session) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (session != null) {
            c.setRequestProperty("Cookie", BackendServer.SESSION_COOKIE + "=" + session);
        }
        c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.io.InputStream in = c.getInputStream()) {
            String answer = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            assertTrue(answer, answer.contains("\"errNo\":0"));
            return answer;
        }
    }

    /**
     * Signs in; then a speaker of that name registers itself with the backend for the user, as a
     * provisioned speaker does, and home reloads (a tap on the speaker picture) until it shows it.
     */
    protected static MainActivity signInWithSpeaker(String phone, String speaker, int power) throws Exception {
        MainActivity home = signIn(phone);
        backend("/pi/device/register", "{\"deviceName\":\"" + speaker + "\",\"userId\":" + server.userId(phone)
                + ",\"power\":" + power + "}", null);
        home.binding.ivPi.performClick();
        waitFor(() -> home.binding.tvPower.getText().toString().equals(power + "%"));
        return home;
    }

    /** Taps home's detail: the speaker settings dialog opens (on a phone with its shared storage mounted). */
    protected static void openSettings(MainActivity home) {
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        home.binding.llDetail.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The activity comes back on top, as when the screen it opened is closed: its controller (the
     * one open() or Robolectric.buildActivity made) pauses and resumes it, so the lifecycle
     * callbacks (DialogX shows its dialogs in the resumed activity) see it again.
     */
    protected static void backTo(Activity activity) {
        controller(activity).pause().resume();
    }

    /** The controller that open() or Robolectric.buildActivity made for the activity. */
    protected static org.robolectric.android.controller.ActivityController<?> controller(Activity activity) {
        return org.robolectric.util.ReflectionHelpers.getField(shadowOf(activity), "controller");
    }
}
