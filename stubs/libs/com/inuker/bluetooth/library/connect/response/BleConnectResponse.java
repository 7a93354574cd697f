/*
 * Stand-in for BluetoothKit's connect response, shaped as the app's lambdas fill it:
 * (code, data) -> ... . code 0 (Constants.REQUEST_SUCCESS) means connected with services
 * discovered; data is then the discovered GATT services (null on failure). Main thread.
 */
package com.inuker.bluetooth.library.connect.response;

import android.bluetooth.BluetoothGattService;

import java.util.List;

public interface BleConnectResponse {

    void onResponse(int code, List<BluetoothGattService> data);
}
