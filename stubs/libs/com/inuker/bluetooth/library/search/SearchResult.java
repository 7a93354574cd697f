/*
 * Stand-in for BluetoothKit's com.inuker.bluetooth.library.search.SearchResult: one device seen
 * by a search. getName() is never null: a device without a name gives the string "NULL".
 */
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

public class SearchResult {

    public int rssi;

    private final BluetoothDevice device;
    private final String name;

    SearchResult(BluetoothDevice device, int rssi, String name) {
        this.device = device;
        this.rssi = rssi;
        this.name = name == null ? "NULL" : name;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return device.getAddress();
    }
}
