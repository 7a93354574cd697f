package com.elnozo.atompi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnozo.atompi.activity.ConnectWifiActivity;
import com.elnozo.atompi.activity.ConnectWifiErrorActivity;
import com.elnozo.atompi.activity.ConnectWifiFinishActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/** J18: AirKiss provisioning (ConnectWifiActivity, started from its own entry) with the speaker stand-in. */
public class AirKissTest extends AppTest {

    @Before
    public void broadcastToThisMachine() {
        System.setProperty("atompi.broadcast", "127.0.0.1");
    }

    /**
     * The app's port-10000 listener only looks at its task's state after a packet: wake it so it
     * closes, and make sure the next test can bind that port.
     */
    @After
    public void freePort10000() throws Exception {
        System.clearProperty("atompi.broadcast");
        try (DatagramSocket s = new DatagramSocket()) {
            s.send(new DatagramPacket(new byte[0], 0, InetAddress.getLoopbackAddress(), 10000));
        }
        waitFor(AirKissTest::port10000Free);
    }

    private static boolean port10000Free() {
        try (DatagramSocket probe = new DatagramSocket(10000)) {
            return true;
        } catch (SocketException inUse) {
            return false;
        }
    }

    private static ConnectWifiActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectWifiActivity.class)
                .putExtra("wifiName", "家里WiFi").putExtra("password", "12345678");
        return Robolectric.buildActivity(ConnectWifiActivity.class, intent).setup().get();
    }

    @Test
    public void speakerDecodesCredentialsRegistersAndFinishes() throws Exception {
        signIn("13800000018");
        long userId = server.userId("13800000018");
        // an attempt left early frees port 10000 for the next one
        ConnectWifiActivity left = start();
        waitFor(() -> !port10000Free());
        controller(left).pause().stop().destroy();
        try (AirKissSpeaker speaker = new AirKissSpeaker("ATOM-AK01", server.url())) {
            ConnectWifiActivity activity = start();
            waitFor(() -> started(activity) != null);
            assertEquals("家里WiFi", speaker.ssid);
            assertEquals("12345678", speaker.password);
            assertEquals(String.valueOf(userId), speaker.token);
            assertEquals(ConnectWifiFinishActivity.class.getName(),
                    started(activity).getComponent().getClassName());
            assertEquals("ATOM-AK01", server.devices(userId).get(0).get("deviceName"));
            // Steps: Wi-Fi credentials sent (done), speaker on Wi-Fi (done), connecting to the server.
            RecyclerView steps = activity.findViewById(R.id.rv_step);
            assertEquals(R.mipmap.has, icon(steps, 1));
            assertEquals(R.mipmap.ok, icon(steps, 2));
        }
    }

    private static int icon(RecyclerView steps, int row) {
        ImageView view = steps.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_status);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void noAnswerOpensErrorScreen() {
        // Unanswered, the sender goes through all five rounds (about half a minute) and then gives
        // up; interrupting its sleep ends it the same way, sooner.
        Thread[] sender = new Thread[1];
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            sender[0] = new Thread(task, "airkiss-sender");
            sender[0].start();
        });
        ConnectWifiActivity activity = start();
        assertNotNull(sender[0]);
        sender[0].interrupt();
        waitFor(() -> started(activity) != null);
        Intent error = started(activity);
        assertEquals(ConnectWifiErrorActivity.class.getName(), error.getComponent().getClassName());
        assertEquals("家里WiFi", error.getStringExtra("wifiName"));
        assertEquals("12345678", error.getStringExtra("password"));
    }
}
