/*
 * Stand-in for BluetoothKit's com.inuker.bluetooth.library.Constants: the success code the
 * app compares response codes with. Failures are reported with -1.
 */
package com.inuker.bluetooth.library;

public final class Constants {

    public static final int REQUEST_SUCCESS = 0;

    private Constants() {
    }
}
