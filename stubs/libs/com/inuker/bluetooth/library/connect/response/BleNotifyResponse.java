/*
 * Stand-in for BluetoothKit's com.inuker.bluetooth.library.connect.response.BleNotifyResponse:
 * onResponse(code) once notifications are enabled (0) or could not be (-1); onNotify for each
 * value the characteristic sends. Main thread.
 */
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {

    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
