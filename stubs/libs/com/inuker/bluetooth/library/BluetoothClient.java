/*
 * Stand-in for BluetoothKit's com.inuker.bluetooth.library.BluetoothClient over android.bluetooth:
 * isBluetoothOpened, openBluetooth, search / stopSearch (SearchRunner: BluetoothLeScanner scans
 * and classic discovery), connect / disconnect, notify / unnotify, write and read (BleConnection:
 * BluetoothGatt). Codes: 0 (Constants.REQUEST_SUCCESS) success, -1 failure. Every response is
 * called on the main thread.
 *
 * Connections and the running search belong to the process, not to one client: a connection
 * made through one activity's client is used by the next activity's client with the same MAC.
 * (They are dropped when a client is made for a different Application.)
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchRunner;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BluetoothClient {

    // Process-wide state, touched on the main thread only.
    private static Context sharedApp;
    private static final Map<String, BleConnection> connections = new HashMap<>();
    private static SearchRunner search;

    private final Context app;
    private final Handler main = new Handler(Looper.getMainLooper());

    public BluetoothClient(Context context) {
        Context a = context.getApplicationContext();
        app = a != null ? a : context;
        synchronized (BluetoothClient.class) {
            if (sharedApp != app) {
                sharedApp = app;
                connections.clear();
                search = null;
            }
        }
    }

    static BluetoothAdapter adapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = adapter(app);
        return adapter != null && adapter.isEnabled();
    }

    /** Asks the adapter to switch on (BluetoothAdapter.enable; ignored by Android 13 and later). */
    @SuppressWarnings("deprecation")
    public boolean openBluetooth() {
        BluetoothAdapter adapter = adapter(app);
        try {
            return adapter != null && adapter.enable();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** A new search cancels the one running, if any. */
    public void search(SearchRequest request, SearchResponse response) {
        onMain(() -> {
            if (search != null) {
                search.cancel();
            }
            search = new SearchRunner(app, main, adapter(app), request, response);
            search.start();
        });
    }

    public void stopSearch() {
        onMain(() -> {
            if (search != null) {
                search.cancel();
                search = null;
            }
        });
    }

    /**
     * (code, services): 0 once connected and the services are discovered (at once if they
     * already are); -1 when every attempt failed.
     */
    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        onMain(() -> {
            BleConnection c = connections.get(mac);
            if (c == null || c.isClosed()) {
                BleConnection[] made = new BleConnection[1];
                made[0] = new BleConnection(app, main, mac, () -> {
                    if (connections.get(mac) == made[0]) {
                        connections.remove(mac);
                    }
                });
                c = made[0];
                connections.put(mac, c);
            }
            c.connect(options, response);
        });
    }

    public void disconnect(String mac) {
        onMain(() -> {
            BleConnection c = connections.remove(mac);
            if (c != null) {
                c.shutDown();
            }
        });
    }

    /** Operations wait for a connect in progress; without a connection they answer -1. */
    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        onMain(() -> {
            BleConnection c = connections.get(mac);
            if (c == null) {
                main.post(() -> response.onResponse(BleConnection.FAILED));
            } else {
                c.notify(service, character, response);
            }
        });
    }

    public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        onMain(() -> {
            BleConnection c = connections.get(mac);
            if (c == null) {
                main.post(() -> response.onResponse(BleConnection.FAILED));
            } else {
                c.unnotify(service, character, response);
            }
        });
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        onMain(() -> {
            BleConnection c = connections.get(mac);
            if (c == null) {
                main.post(() -> response.onResponse(BleConnection.FAILED));
            } else {
                c.write(service, character, value, response);
            }
        });
    }

    public void read(String mac, UUID service, UUID character, BleReadResponse response) {
        onMain(() -> {
            BleConnection c = connections.get(mac);
            if (c == null) {
                main.post(() -> response.onResponse(BleConnection.FAILED, null));
            } else {
                c.read(service, character, response);
            }
        });
    }
}
