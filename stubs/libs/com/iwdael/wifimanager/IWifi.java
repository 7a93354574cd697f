/*
 * Stand-in for IWifi of the wifimanager library (com.iwdael.wifimanager.IWifi): one network of a
 * Wi-Fi scan, as the app reads it. The app's own utils/WifiUtils makes these from the
 * platform's ScanResults.
 */
package com.iwdael.wifimanager;

public interface IWifi {

    /** The network's name (SSID). */
    String name();

    /** Signal strength in dBm (ScanResult.level), e.g. -60. */
    int level();

    /** Whether joining needs a password (WEP, WPA/WPA2/WPA3, EAP). */
    boolean isEncrypt();
}
