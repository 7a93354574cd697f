/*
 * Stand-in for BluetoothKit's write response, shaped as the app's lambdas fill it:
 * code -> ... ; 0 once the characteristic write is acknowledged, -1 if it failed. Main thread.
 */
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {

    void onResponse(int code);
}
