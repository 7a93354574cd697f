/*
 * Walks from home's connect button through Wi-Fi help, the Wi-Fi form and BLE provisioning with
 * Robolectric. Static helpers set Bluetooth state, the connected network and permissions.
 * helpFromHome, formFromHome and provision are called in that order, each returning the screen the
 * next starts from. A BleSpeaker answers the app's scan and writes, and the tests check write
 * sizes, step icons, the device registered on the server, and the error text for each refusal,
 * with retry going back to the form.
 */
package com.elnozo.atompi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnozo.atompi.activity.ConnectWifiActivity1;
import com.elnozo.atompi.activity.ConnectWifiErrorActivity;
import com.elnozo.atompi.activity.ConnectWifiFinishActivity;
import com.elnozo.atompi.activity.HelpWifiActivity;
import com.elnozo.atompi.activity.MainActivity;
import com.elnozo.atompi.activity.WifiActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Set;
import java.util.function.Supplier;

/**
 * J12 Wi-Fi help, J13 the Wi-Fi form, J14 provisioning over BLE with the speaker stand-in and J15
 * its finish and error screens, all reached from home's connect button.
 */
public class WifiSetupTest extends AppTest {

    /** Signs in with no speaker bound and taps home's connect button. */
    static HelpWifiActivity helpFromHome(String phone) {
        MainActivity home = signIn(phone);
        View connect = home.findViewById(R.id.btn_enter);
        // Clicking before a listener is attached would do nothing, so the helper waits for one.
        waitFor(connect::hasOnClickListeners);
        connect.performClick();
        return open(home, HelpWifiActivity.class);
    }

    static void bluetoothOn(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the shadow adapter's enabled state, which help checks when enter is tapped.
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(on);
    }

    /** The phone is on the given network, and the app may read its name. */
    static void connectedTo(String ssid) {
        // Fine location is granted so the app may read the SSID, which fills the form's name
        // field.
        app().grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    static View dialogView(HelpWifiActivity help, int id) {
        // Each lookup first advances one second so a dialog's show or dismiss completes; null
        // means no view with that id is in the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return help.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void helpAsksForBluetoothThenGoesToTheForm() {
        bluetoothOn(false);
        HelpWifiActivity help = helpFromHome("13800000012");
        help.findViewById(R.id.btn_enter).performClick();
        assertNotNull(dialogView(help, R.id.btn_sure));
        dialogView(help, R.id.btn_cancel).performClick();
        assertNull(dialogView(help, R.id.btn_sure));
        // Cancel closes the dialog and starts nothing.
        assertNull(started(help));

        help.findViewById(R.id.btn_enter).performClick();
        dialogView(help, R.id.btn_sure).performClick();
        // Confirming opens the system Bluetooth settings and closes the dialog.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(help).getNextStartedActivity().getAction());
        assertNull(dialogView(help, R.id.btn_sure));

        bluetoothOn(true);
        help.findViewById(R.id.btn_enter).performClick();
        open(help, WifiActivity.class);
        // With Bluetooth on, enter goes to the form and help finishes.
        assertTrue(help.isFinishing());
    }

    @Test
    public void formFillsTheNetworkAndPassesBoth() {
        bluetoothOn(true);
        connectedTo("HomeNet");
        HelpWifiActivity help = helpFromHome("13800000013");
        help.findViewById(R.id.btn_enter).performClick();
        WifiActivity form = open(help, WifiActivity.class);
        TextView ssid = form.findViewById(R.id.wifi_name);
        TextView pwd = form.findViewById(R.id.wifi_pwd);
        assertEquals("HomeNet", ssid.getText().toString());

        // The eye icon toggles the password between masked and plain text.
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        form.findViewById(R.id.iv_show_pwd).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        form.findViewById(R.id.iv_show_pwd).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        String fill = form.getString(R.string.please_fill_the_information_completely);
        // Each pair leaves one field empty, which blocks the connect and shows a toast; resetting
        // ShadowToast makes lastToast read this round's toast.
        for (String[] empty : new String[][] {{"HomeNet", ""}, {"", "secret123"}}) {
            ShadowToast.reset();
            ssid.setText(empty[0]);
            pwd.setText(empty[1]);
            form.findViewById(R.id.btn_connect).performClick();
            assertEquals(fill, lastToast());
            assertNull(started(form));
        }

        // The password still holds secret123 from the last loop pass, so only the name needs
        // setting.
        ssid.setText("HomeNet");
        form.findViewById(R.id.btn_connect).performClick();
        Intent next = started(form);
        assertEquals(ConnectWifiActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals("HomeNet", next.getStringExtra("wifiName"));
        assertEquals("secret123", next.getStringExtra("password"));
    }

    /** Home, help with Bluetooth on, then the Wi-Fi form on the given network, ready to provision. */
    static WifiActivity formFromHome(String phone) {
        bluetoothOn(true);
        connectedTo("HomeNet");
        // Scan and connect permissions let provisioning start a BLE scan without a prompt.
        app().grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        HelpWifiActivity help = helpFromHome(phone);
        help.findViewById(R.id.btn_enter).performClick();
        return open(help, WifiActivity.class);
    }

    /** Sends the form and lets the speaker be found; returns the provisioning screen once it has moved on. */
    static ConnectWifiActivity1 provision(WifiActivity form, String ssid, String password, BleSpeaker speaker) {
        ((TextView) form.findViewById(R.id.wifi_name)).setText(ssid);
        ((TextView) form.findViewById(R.id.wifi_pwd)).setText(password);
        form.findViewById(R.id.btn_connect).performClick();
        ConnectWifiActivity1 connecting = open(form, ConnectWifiActivity1.class);
        // Advertising lets the running scan find the speaker, and the wait ends when provisioning
        // starts its next screen, finish or error.
        speaker.advertise();
        waitFor(() -> started(connecting) != null);
        return connecting;
    }

    static int stepIcon(ConnectWifiActivity1 connecting, int row) {
        RecyclerView steps = connecting.findViewById(R.id.rv_step);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its rows so
        // getChildAt works; the icon is identified by the resource it was created from.
        steps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        steps.layout(0, 0, 1080, 1920);
        ImageView icon = steps.getChildAt(row).findViewById(R.id.iv_status);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void speakerJoinsAndRegistersThenFinishGoesHome() {
        BleSpeaker speaker = new BleSpeaker("AA:BB:CC:DD:EE:14", server.url()).network("HomeNet", "secret123");
        WifiActivity form = formFromHome("13800000014");
        // leaving while the scan runs stops it
        ((TextView) form.findViewById(R.id.wifi_pwd)).setText("secret123");
        form.findViewById(R.id.btn_connect).performClick();
        ConnectWifiActivity1 left = open(form, ConnectWifiActivity1.class);
        BluetoothManager bluetooth = (BluetoothManager) form.getSystemService(Context.BLUETOOTH_SERVICE);
        // Reads the scanner's active callbacks again on each call.
        Supplier<Set<ScanCallback>> scans = () -> shadowOf(bluetooth.getAdapter().getBluetoothLeScanner()).getScanCallbacks();
        waitFor(() -> !scans.get().isEmpty());
        // Destroying the screen mid-scan must remove its callback, so the set empties.
        controller(left).pause().stop().destroy();
        waitFor(() -> scans.get().isEmpty());
        ConnectWifiActivity1 connecting = provision(form, "HomeNet", "secret123", speaker);

        // More than one write, each one except the last exactly 20 bytes, shows the payload is
        // split into 20-byte chunks; 45 bytes would go out as 20, 20 and 5.
        assertTrue(speaker.writes.size() > 1);
        for (int i = 0; i < speaker.writes.size(); i++) {
            int size = speaker.writes.get(i).length;
            assertTrue(i < speaker.writes.size() - 1 ? size == 20 : size <= 20);
        }
        // Row 1 shows the has icon and row 2 the ok icon after the speaker registered.
        assertEquals(R.mipmap.has, stepIcon(connecting, 1));
        assertEquals(R.mipmap.ok, stepIcon(connecting, 2));
        long userId = server.userId("13800000014");
        // The device name is the address with colons dropped and lower-cased: AA:BB:CC:DD:EE:14
        // becomes aabbccddee14.
        assertEquals("aabbccddee14", server.devices(userId).get(0).get("deviceName"));

        ConnectWifiFinishActivity finish = open(connecting, ConnectWifiFinishActivity.class);
        assertTrue(connecting.isFinishing());
        finish.findViewById(R.id.btn_enter).performClick();
        open(finish, MainActivity.class);
    }

    @Test
    public void speakerRefusalsOpenTheErrorAndRetryReopensTheForm() {
        BleSpeaker speaker = new BleSpeaker("AA:BB:CC:DD:EE:15", server.url()).network("HomeNet", "secret123");
        WifiActivity form = formFromHome("13800000015");
        // Each case is a name, a password and the expected tip: a wrong password, a network the
        // speaker was not given, and a name longer than 32 bytes.
        String[][] cases = {
            {"HomeNet", "wrong-pass", "密码错误"},
            {"OtherNet", "secret123", "未找到指定的wifi信息"},
            {"A-network-name-longer-than-32-bytes", "secret123", "已收到配网消息，消息格式错误，配网失败"},
        };
        for (String[] c : cases) {
            ConnectWifiActivity1 connecting = provision(form, c[0], c[1], speaker);
            ConnectWifiErrorActivity error = open(connecting, ConnectWifiErrorActivity.class);
            assertEquals(c[2], ((TextView) error.findViewById(R.id.tv_tip)).getText().toString());
            // Retry finishes the error screen and reopens the form, which the next case fills.
            error.findViewById(R.id.btn_enter).performClick();
            assertTrue(error.isFinishing());
            form = open(error, WifiActivity.class);
        }
        // No refusal registers a device.
        assertTrue(server.devices(server.userId("13800000015")).isEmpty());
        // a registration query that fails on the network opens the error screen too
        network(false);
        // With the network off, the registration query after the speaker's answer fails, and the
        // error screen opens as well.
        open(provision(form, "HomeNet", "secret123", speaker), ConnectWifiErrorActivity.class);
    }
}
