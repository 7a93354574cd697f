package com.elnozo.atompi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.elnozo.atompi.activity.ConnectWifiActivity1;
import com.elnozo.atompi.activity.HelpWifiActivity;
import com.elnozo.atompi.activity.MainActivity;
import com.elnozo.atompi.activity.WifiActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

/** J12 Wi-Fi help and J13 the Wi-Fi form, reached from home's connect button. */
public class WifiSetupTest extends AppTest {

    /** Signs in with no speaker bound and taps home's connect button. */
    static HelpWifiActivity helpFromHome(String phone) {
        MainActivity home = signIn(phone);
        View connect = home.findViewById(R.id.btn_enter);
        waitFor(connect::hasOnClickListeners);
        connect.performClick();
        return open(home, HelpWifiActivity.class);
    }

    static void bluetoothOn(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(on);
    }

    /** The phone is on the given network, and the app may read its name. */
    static void connectedTo(String ssid) {
        app().grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    static View dialogView(HelpWifiActivity help, int id) {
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
        assertNull(started(help));

        help.findViewById(R.id.btn_enter).performClick();
        dialogView(help, R.id.btn_sure).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(help).getNextStartedActivity().getAction());
        assertNull(dialogView(help, R.id.btn_sure));

        bluetoothOn(true);
        help.findViewById(R.id.btn_enter).performClick();
        open(help, WifiActivity.class);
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

        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        form.findViewById(R.id.iv_show_pwd).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        form.findViewById(R.id.iv_show_pwd).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        String fill = form.getString(R.string.please_fill_the_information_completely);
        for (String[] empty : new String[][] {{"HomeNet", ""}, {"", "secret123"}}) {
            ShadowToast.reset();
            ssid.setText(empty[0]);
            pwd.setText(empty[1]);
            form.findViewById(R.id.btn_connect).performClick();
            assertEquals(fill, lastToast());
            assertNull(started(form));
        }

        ssid.setText("HomeNet");
        form.findViewById(R.id.btn_connect).performClick();
        Intent next = started(form);
        assertEquals(ConnectWifiActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals("HomeNet", next.getStringExtra("wifiName"));
        assertEquals("secret123", next.getStringExtra("password"));
    }
}
