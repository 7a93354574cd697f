/*
 * Checks home for a user without a speaker and for one with a bound speaker, whose title, power
 * row, power icon, background image and online state come from the test backend. After signing in,
 * a change is made on the backend, then reload taps the speaker picture and polls until the screen
 * shows the new value before the asserts run. Icons are compared by the resource id each drawable
 * was created from.
 */
package com.elnozo.atompi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.elnozo.atompi.activity.HelpWifiActivity;
import com.elnozo.atompi.activity.MainActivity;
import com.elnozo.atompi.utils.SpUtils;

import org.junit.Test;

/** J4: home without a speaker, and with a bound one (detail, online or offline, power, image). */
public class HomeTest extends AppTest {

    @Test
    public void withoutSpeakerWelcomesAndConnectOpensWifiHelp() {
        MainActivity home = signIn("13800000401");
        // Home loads from the backend after signing in, so the test waits until the power row is
        // hidden before reading the texts.
        waitFor(() -> home.binding.llPower.getVisibility() == View.GONE);
        assertEquals(home.getString(R.string.welcome), home.binding.tvTitle.getText().toString());
        assertEquals(home.getString(R.string.pi_tip), home.binding.tvTip.getText().toString());
        assertEquals(home.getString(R.string.pi_connect), home.binding.btnEnter.getText().toString());
        home.binding.btnEnter.performClick();
        open(home, HelpWifiActivity.class);
    }

    @Test
    public void boundSpeakerShowsItsDetailPowerAndImageThenOffline() throws Exception {
        // The speaker reports 70, which falls in the 66 to 90 band, so the icon is power_75.
        MainActivity home = signInWithSpeaker("13800000402", "atom402", 70);
        assertEquals(home.getString(R.string.speck_hello), home.binding.tvTitle.getText().toString());
        assertEquals(View.VISIBLE, home.binding.llPower.getVisibility());
        assertEquals(R.mipmap.power_75, icon(home.binding.ivPower));
        assertEquals(R.mipmap.on_line, icon(home.binding.ivPi));

        Object deviceId = server.devices(server.userId("13800000402")).get(0).get("deviceId");
        // The image change goes to the backend with the session stored at sign-in.
        backend("/pi/device/update", "{\"deviceId\":" + deviceId + ",\"deviceImage\":\"" + server.url()
                + "/media/male.png\"}", SpUtils.getInstance(home).getString("elnozo_session"));
        reload(home, () -> home.binding.rvTop.getBackground() != null);
        // A width of 16 checks that the bitmap came from the served image.
        assertEquals(16, ((BitmapDrawable) home.binding.rvTop.getBackground()).getBitmap().getWidth());

        // A report with status 0 and no session marks the speaker offline, which hides the power
        // row and the title.
        backend("/pi/device/report", "{\"deviceName\":\"atom402\",\"status\":0}", null);
        reload(home, () -> home.binding.llPower.getVisibility() == View.GONE);
        assertEquals(R.mipmap.off_line, icon(home.binding.ivPi));
        assertEquals(View.INVISIBLE, home.binding.tvTitle.getVisibility());
    }

    @Test
    public void powerIconFollowsTheThresholds() throws Exception {
        MainActivity home = signInWithSpeaker("13800000403", "atom403", 91);
        assertEquals(R.mipmap.power_100, icon(home.binding.ivPower));
        // Each pair is a reported power and the expected icon, chosen on both sides of every
        // boundary: 91 gives power_100, 66 to 90 power_75, 41 to 65 power_50, 16 to 40 power_25,
        // 15 power_0.
        int[][] cases = {{90, R.mipmap.power_75}, {66, R.mipmap.power_75}, {65, R.mipmap.power_50},
                {41, R.mipmap.power_50}, {40, R.mipmap.power_25}, {16, R.mipmap.power_25}, {15, R.mipmap.power_0}};
        for (int[] c : cases) {
            backend("/pi/device/report", "{\"deviceName\":\"atom403\",\"power\":" + c[0] + "}", null);
            // Waiting for the new percentage shows the reload has finished, so the icon is never
            // read from the previous report.
            reload(home, () -> home.binding.tvPower.getText().toString().equals(c[0] + "%"));
            assertEquals("power " + c[0], c[1], icon(home.binding.ivPower));
        }
    }

    /** Reloads home as a tap on the speaker picture does, until the condition holds. */
    private static void reload(MainActivity home, java.util.function.BooleanSupplier shown) {
        home.binding.ivPi.performClick();
        waitFor(shown);
    }

    private static int icon(ImageView view) {
        // getCreatedFromResId gives the mipmap id the drawable was built from, which the tests
        // compare with R.mipmap values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
