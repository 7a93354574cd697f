package com.elnozo.atompi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnozo.atompi.activity.AboutActivity;
import com.elnozo.atompi.activity.FeedBackActivity;
import com.elnozo.atompi.activity.LoginActivity;
import com.elnozo.atompi.activity.MainActivity;
import com.elnozo.atompi.activity.UploadActivity;
import com.elnozo.atompi.utils.SpUtils;

import org.junit.Test;

/** J6: the side menu on home. */
public class MenuTest extends AppTest {

    @Test
    public void menuMasksThePhoneOpensItsScreensAndUnbinds() throws Exception {
        MainActivity home = signInWithSpeaker("13812345678", "atom601", 100);
        long userId = server.userId("13812345678");
        Object deviceId = server.devices(userId).get(0).get("deviceId");

        assertEquals("138****5678", ((TextView) menu(home, R.id.tv_phone)).getText().toString());
        menu(home, R.id.ll_upload).performClick();
        assertEquals(deviceId, open(home, UploadActivity.class).getIntent().getIntExtra("deviceId", 0));
        backTo(home);
        menu(home, R.id.ll_feed_back).performClick();
        open(home, FeedBackActivity.class);
        backTo(home);
        menu(home, R.id.ll_about).performClick();
        open(home, AboutActivity.class);
        backTo(home);
        menu(home, R.id.ll_unbind).performClick();
        confirm(home);
        waitFor(() -> home.binding.tvTitle.getText().equals(home.getString(R.string.welcome)));
        assertTrue(server.devices(userId).isEmpty());
        assertEquals(View.GONE, home.binding.llPower.getVisibility());
    }

    @Test
    public void logOutClearsTheStoredValuesAndOpensLogin() {
        MainActivity home = signIn("13800000602");
        menu(home, R.id.ll_login_out).performClick();
        confirm(home);
        open(home, LoginActivity.class);
        assertTrue(home.isFinishing());
        assertEquals("", SpUtils.getInstance(home).getString("elnozo_session"));
        assertEquals("", SpUtils.getInstance(home).getString("phone"));
    }

    @Test
    public void deleteAccountAsksTheBackendThenClearsAndOpensLogin() {
        MainActivity home = signIn("13800000603");
        menu(home, R.id.ll_del).performClick();
        confirm(home);
        waitFor(() -> started(home) != null);
        open(home, LoginActivity.class);
        assertNull(server.userId("13800000603"));
        assertTrue(home.isFinishing());
        assertEquals("", SpUtils.getInstance(home).getString("elnozo_session"));
    }

    /** Opens the side menu and finds one of its views. */
    private static View menu(MainActivity home, int id) {
        home.binding.ivMenu.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getWindow().getDecorView().findViewById(id);
    }

    /** Taps the confirm button of the message dialog shown. */
    private static void confirm(MainActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        home.getWindow().getDecorView().findViewById(com.kongzue.dialogx.R.id.btn_selectPositive).performClick();
    }
}
