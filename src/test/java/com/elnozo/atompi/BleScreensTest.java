package com.elnozo.atompi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnozo.atompi.activity.BleActivity;
import com.elnozo.atompi.activity.WifiBleActivity;
import com.inuker.bluetooth.library.BluetoothClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** J16 BleActivity and J17 WifiBleActivity, each started from its own entry, with the BLE speaker stand-in. */
public class BleScreensTest extends AppTest {

    /**
     * Waits until the adapter holds exactly count rows, so a list that is still filling or has
     * extra rows times out instead of passing.
     */
    private static ListView shownList(android.app.Activity activity, int count) {
        ListView list = activity.findViewById(R.id.lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        // Lays the rows out as child views, without which getChildAt below would find nothing.
        shadowOf(list).populateItems();
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void bleListsEachAtomSpeakerOnceAndATapOpensTheWifiScreen() {
        WifiSetupTest.bluetoothOn(true);
        app().grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        BleSpeaker first = new BleSpeaker("AA:BB:CC:DD:EE:16", server.url());
        BleSpeaker second = new BleSpeaker("AA:BB:CC:DD:EE:26", server.url());
        BleSpeaker headset = new BleSpeaker("AA:BB:CC:DD:EE:36", "Headset", server.url());
        BleActivity ble = Robolectric.buildActivity(BleActivity.class).setup().get();
        View radar = ble.findViewById(R.id.radar);
        View list = ble.findViewById(R.id.lv);

        headset.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, radar.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        first.advertise();
        second.advertise();
        // A second advert from the same MAC must not add a row, so the list stays at two.
        first.advertise();
        ListView shown = shownList(ble, 2);
        assertEquals(View.GONE, radar.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(first.name, text(shown.getChildAt(0), R.id.tv_name));
        assertEquals(second.mac, text(shown.getChildAt(1), R.id.tv_text));

        shown.getChildAt(1).findViewById(R.id.ll_item).performClick();
        waitFor(() -> started(ble) != null);
        Intent next = started(ble);
        assertEquals(WifiBleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(second.mac, next.getStringExtra("bleMac"));
    }

    @Test
    public void wifiBleListsNetworksStrongestFirstAndShowsTheSpeakersReply() {
        Context app = RuntimeEnvironment.getApplication();
        WifiSetupTest.bluetoothOn(true);
        app().grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // Levels -90, -40 and -70 are given out of order, so the sorted list must come out as
        // HomeNet, Office, Cafe.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                network("Cafe", -90, "[ESS]"), network("HomeNet", -40, "[WPA2-PSK-CCMP][ESS]"),
                network("Office", -70, "[WPA2-EAP-CCMP][ESS]")));
        BleSpeaker speaker = new BleSpeaker("AA:BB:CC:DD:EE:17", server.url()).network("HomeNet", "secret123").late();
        // Starts at -2, which is not 0, so the wait below ends only once the connect callback
        // reports code 0 and the link is up before the screen opens.
        int[] linked = {-2};
        new BluetoothClient(app).connect(speaker.mac, null, (code, services) -> linked[0] = code);
        waitFor(() -> linked[0] == 0);
        Intent entry = new Intent(app, WifiBleActivity.class).putExtra("bleMac", speaker.mac);
        WifiBleActivity screen = Robolectric.buildActivity(WifiBleActivity.class, entry).setup().get();

        ListView shown = shownList(screen, 3);
        String[] names = {"HomeNet", "Office", "Cafe"};
        // Both WPA2 entries show a lock; Cafe, whose capabilities are only [ESS], hides it while
        // keeping its space.
        int[] locks = {View.VISIBLE, View.VISIBLE, View.INVISIBLE};
        int[] levels = {R.mipmap.wifi_4, R.mipmap.wifi_2, R.mipmap.wifi_1};
        for (int i = 0; i < 3; i++) {
            View row = shown.getChildAt(i);
            assertEquals(names[i], text(row, R.id.text_view));
            assertEquals(locks[i], row.findViewById(R.id.iv_lock).getVisibility());
            ImageView level = row.findViewById(R.id.iv_wifi);
            assertEquals(levels[i], shadowOf(level.getDrawable()).getCreatedFromResId());
        }

        shown.getChildAt(0).findViewById(R.id.ll).performClick();
        assertEquals("HomeNet", ((TextView) screen.findViewById(R.id.wifi_name)).getText().toString());

        screen.findViewById(R.id.btn_connect).performClick();
        // With the password field still empty, the refusal toast appears and nothing reaches the
        // speaker.
        assertEquals("wifi 账号密码不完整", lastToast());
        assertTrue(speaker.writes.isEmpty());

        // Clears the old toast; otherwise lastToast would return it at once rather than wait for
        // the next one.
        ShadowToast.reset();
        ((TextView) screen.findViewById(R.id.wifi_pwd)).setText("secret123");
        screen.findViewById(R.id.btn_connect).performClick();
        // every piece written: the loading closes, though the speaker's answer (and so its read) is still empty
        assertEquals("数据传送完成", lastToast());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading.isShowing());
        // A floating window marks the latest dialog as the loading dialog, not a full-screen page.
        assertTrue(loading.getWindow().isFloating());
        ShadowToast.reset();
        // The speaker's answer is released only now, so its JSON shows up as a toast of its own
        // after the sent toast.
        speaker.answerNow();
        assertEquals("{\"status\":0,\"device_name\":\"AA:BB:CC:DD:EE:17\"}", lastToast());
        // More than one write means the credentials went out in several pieces, not in a single
        // write.
        assertTrue(speaker.writes.size() > 1);
    }

    /**
     * Builds a scan result through its public fields, with level in dBm and capabilities in the
     * bracket form the lock check reads.
     */
    private static ScanResult network(String ssid, int level, String capabilities) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.level = level;
        r.capabilities = capabilities;
        return r;
    }
}
