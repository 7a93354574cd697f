package com.elnozo.atompi.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.iwdael.wifimanager.IWifi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the Wi-Fi the phone is connected to and scans for nearby networks, through the platform's
 * WifiManager. Both need the location permission: without it the connected name is unknown and
 * the scan finds nothing. Results go back through WifiListCallBack on the main thread.
 */
public class WifiUtils {

    private final Context context;
    private final WifiManager wifiManager;
    private final WifiListCallBack callBack;
    private BroadcastReceiver scanReceiver;

    public WifiUtils(Context context, WifiListCallBack callBack) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.callBack = callBack;
    }

    /**
     * Reports the connected network's SSID without the quotes WifiManager puts round it, and its
     * RSSI in dBm. When the name is unknown (not connected, or no location permission) the name
     * reported is "".
     */
    @SuppressWarnings("deprecation")
    public void getConnectWifi() {
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            ssid = "";
        } else if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        callBack.setConnectWifi(ssid, info == null ? 0 : info.getRssi());
    }

    /**
     * Asks for a scan and reports the networks found each time the platform announces new scan
     * results, until destroy. When the platform refuses the scan (it throttles them), the last
     * results it has are reported at once.
     */
    @SuppressWarnings("deprecation")
    public void startSearch() {
        if (scanReceiver == null) {
            scanReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    reportScanResults();
                }
            };
            IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // A system broadcast still reaches a receiver that is not exported.
                context.registerReceiver(scanReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(scanReceiver, filter);
            }
        }
        if (!wifiManager.startScan()) {
            reportScanResults();
        }
    }

    /**
     * Unregisters the scan receiver; safe to call when no scan was started.
     */
    public void destroy() {
        if (scanReceiver != null) {
            context.unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
    }

    /**
     * One entry per network name: hidden networks (no SSID) are left out, and of the access points
     * sharing a name the strongest is kept.
     */
    private void reportScanResults() {
        Map<String, ScanWifi> byName = new LinkedHashMap<>();
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                ScanWifi known = byName.get(result.SSID);
                if (known == null || result.level > known.level) {
                    byName.put(result.SSID, new ScanWifi(result));
                }
            }
        }
        callBack.setWifiList(new ArrayList<>(byName.values()));
    }

    /**
     * A network from the scan: level is the RSSI in dBm (about -100 weak to -30 strong);
     * encrypted when its capabilities name WEP, WPA, PSK, EAP or SAE (WPA3 personal, which newer
     * platforms list as "RSN-SAE" without "WPA").
     */
    private static class ScanWifi implements IWifi {
        private final String name;
        private final int level;
        private final boolean encrypt;

        ScanWifi(ScanResult result) {
            name = result.SSID;
            level = result.level;
            String capabilities = result.capabilities == null ? "" : result.capabilities;
            encrypt = capabilities.contains("WEP") || capabilities.contains("WPA")
                    || capabilities.contains("PSK") || capabilities.contains("EAP")
                    || capabilities.contains("SAE");
        }

        @Override
        public String name() {
            return name;
        }

        @Override
        public int level() {
            return level;
        }

        @Override
        public boolean isEncrypt() {
            return encrypt;
        }
    }

    public interface WifiListCallBack {
        /**
         * The networks of the latest scan, in the platform's order.
         */
        void setWifiList(List<IWifi> wifiList);

        void setConnectWifi(String name, int rssi);
    }
}
