/*
 * Stand-in for BluetoothKit's unnotify response, shaped as the app's lambdas fill it:
 * code -> ... ; 0 once notifications are switched off, -1 if there was nothing to switch off
 * or it failed. Main thread.
 */
package com.inuker.bluetooth.library.connect.response;

public interface BleUnnotifyResponse {

    void onResponse(int code);
}
