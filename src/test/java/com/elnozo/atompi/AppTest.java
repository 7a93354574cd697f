package com.elnozo.atompi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnozo.atompi.activity.LoginActivity;
import com.elnozo.atompi.activity.MainActivity;
import com.elnozo.atompi.activity.SplashActivity;
import com.elnozo.atompi.utils.SpUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowApplication;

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

    /** The text of the last toast (utilcode's ToastUtils shows platform toasts). */
    protected static String lastToast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // ToastUtils puts the text in its own view's android.R.id.message, not Toast.setText.
        android.view.View view = ShadowToast.getLatestToast().getView();
        return view == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) view.findViewById(android.R.id.message)).getText().toString();
    }

    /** The activity that the given one started last, or null. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    protected static ShadowApplication app() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
    }
}
