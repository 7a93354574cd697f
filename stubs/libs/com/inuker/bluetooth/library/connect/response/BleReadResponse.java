/*
 * Stand-in for BluetoothKit's read response, shaped as the app's lambdas fill it:
 * (code, data) -> ... ; 0 with the value read, or -1 with null. Main thread.
 */
package com.inuker.bluetooth.library.connect.response;

public interface BleReadResponse {

    void onResponse(int code, byte[] data);
}
