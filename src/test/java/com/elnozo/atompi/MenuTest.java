/*
 * Drives the side menu on home with a bound speaker or none: the masked phone, the screens its
 * rows open, unbinding, logging out, deleting the account and the upgrade screen. menu opens the
 * DialogX menu again each time, idles the main looper and finds a view in home's window; confirm
 * idles and taps the positive button of the message dialog shown. Results are checked both on
 * screen and in the test backend's users and devices.
 */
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
import org.robolectric.shadows.ShadowToast;

/** J6: the side menu on home; J9: the upgrade screen it opens. */
public class MenuTest extends AppTest {

    @Test
    public void menuMasksThePhoneOpensItsScreensAndUnbinds() throws Exception {
        MainActivity home = signInWithSpeaker("13812345678", "atom601", 100);
        long userId = server.userId("13812345678");
        Object deviceId = server.devices(userId).get(0).get("deviceId");

        // The middle four digits are masked: 13812345678 shows as 138****5678.
        assertEquals("138****5678", ((TextView) menu(home, R.id.tv_phone)).getText().toString());
        menu(home, R.id.ll_upload).performClick();
        // The upgrade screen receives the speaker's backend deviceId as an int extra, 0 if absent.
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
        // After unbinding, home reloads as it does with no speaker, so the test waits for the
        // welcome title.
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
        // Logging out empties the stored session and phone.
        assertEquals("", SpUtils.getInstance(home).getString("elnozo_session"));
        assertEquals("", SpUtils.getInstance(home).getString("phone"));
    }

    @Test
    public void deleteAccountAsksTheBackendThenClearsAndOpensLogin() {
        MainActivity home = signIn("13800000603");
        menu(home, R.id.ll_del).performClick();
        confirm(home);
        // Deleting waits for the backend before opening login, so the test polls until an activity
        // is started.
        waitFor(() -> started(home) != null);
        open(home, LoginActivity.class);
        // The backend no longer knows the phone, so it has no user id for it.
        assertNull(server.userId("13800000603"));
        assertTrue(home.isFinishing());
        assertEquals("", SpUtils.getInstance(home).getString("elnozo_session"));
    }

    /** J9: the upgrade screen compares the stored speaker version with the backend's, and sends the upgrade. */
    @Test
    public void upgradeShowsTheNewVersionSendsItThenIsUpToDate() throws Exception {
        MainActivity home = signInWithSpeaker("13800000901", "atom901", 100);
        menu(home, R.id.ll_upload).performClick();
        UploadActivity upgrade = open(home, UploadActivity.class);
        TextView tip = upgrade.findViewById(R.id.tv_tip);
        waitFor(() -> tip.length() > 0);
        // The stored speaker version is older than the backend's 1.2.0, so the tip shows the new
        // version.
        assertEquals("有新版本1.2.0", tip.getText().toString());
        ShadowToast.reset();
        upgrade.findViewById(R.id.btn_enter).performClick();
        assertEquals("升级发送成功", lastToast());
        // The upgrade is recorded on the backend device, whose version becomes 1.2.0.
        assertEquals("1.2.0", server.devices(server.userId("13800000901")).get(0).get("version"));

        backTo(home);
        // Home updates the stored version from the backend, so the next upgrade screen compares
        // 1.2.0 with 1.2.0.
        waitFor(() -> SpUtils.getInstance(home).getString("version").equals("1.2.0"));
        menu(home, R.id.ll_upload).performClick();
        TextView again = open(home, UploadActivity.class).findViewById(R.id.tv_tip);
        waitFor(() -> again.length() > 0);
        // With the versions equal, the tip says the speaker is up to date.
        assertEquals("已是最新版本", again.getText().toString());
    }

    /** Opens the side menu and finds one of its views. */
    private static View menu(MainActivity home, int id) {
        home.binding.ivMenu.performClick();
        // The menu is shown through the main looper, so its views are found only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getWindow().getDecorView().findViewById(id);
    }

    /** Taps the confirm button of the message dialog shown. */
    private static void confirm(MainActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        // The button id comes from DialogX's own resources, not the app's R.
        home.getWindow().getDecorView().findViewById(com.kongzue.dialogx.R.id.btn_selectPositive).performClick();
    }
}
