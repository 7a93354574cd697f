/*
 * Part of the stand-in for BluetoothKit (com.inuker.bluetooth.library): runs one SearchRequest
 * for BluetoothClient. Not a class the app names. Each LE part is a BluetoothLeScanner scan
 * (startScan / stopScan), each classic part a BluetoothAdapter discovery with an ACTION_FOUND
 * receiver; a Handler on the main Looper ends each part after its duration and starts the next.
 * All SearchResponse calls are posted to the main thread; after cancel() nothing more but
 * onSearchCanceled is delivered.
 */
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.List;

public final class SearchRunner {

    private final Context context;
    private final Handler main;
    private final BluetoothAdapter adapter;
    private final List<SearchRequest.Task> tasks;
    private final SearchResponse response;
    private final Runnable endPart = this::endPart;

    private int next;
    private boolean finished;
    private boolean cancelled;
    private BluetoothLeScanner scanner;
    private ScanCallback scanCallback;
    private BroadcastReceiver receiver;

    public SearchRunner(Context context, Handler main, BluetoothAdapter adapter,
                        SearchRequest request, SearchResponse response) {
        this.context = context;
        this.main = main;
        this.adapter = adapter;
        this.tasks = request.tasks;
        this.response = response;
    }

    /** Call on the main thread. */
    public void start() {
        main.post(() -> {
            if (!cancelled) {
                response.onSearchStarted();
            }
        });
        nextPart();
    }

    /** Call on the main thread. Ends the search early; onSearchCanceled follows. */
    public void cancel() {
        if (finished) {
            return;
        }
        finished = true;
        cancelled = true;
        main.removeCallbacks(endPart);
        stopCurrent();
        main.post(response::onSearchCanceled);
    }

    private void nextPart() {
        while (!finished) {
            if (next >= tasks.size()) {
                finished = true;
                main.post(response::onSearchStopped);
                return;
            }
            SearchRequest.Task task = tasks.get(next++);
            if (task.le ? startLe() : startClassic()) {
                main.postDelayed(endPart, task.durationMs);
                return;
            }
        }
    }

    private void endPart() {
        stopCurrent();
        nextPart();
    }

    private boolean startLe() {
        if (adapter == null) {
            return false;
        }
        BluetoothLeScanner leScanner = adapter.getBluetoothLeScanner();
        if (leScanner == null) {
            return false;
        }
        ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                found(result);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult r : results) {
                    found(r);
                }
            }
        };
        try {
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            leScanner.startScan(null, settings, callback);
        } catch (SecurityException | IllegalStateException e) {
            return false;
        }
        scanner = leScanner;
        scanCallback = callback;
        return true;
    }

    private boolean startClassic() {
        if (adapter == null) {
            return false;
        }
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (!BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    return;
                }
                BluetoothDevice device = Build.VERSION.SDK_INT >= 33
                        ? intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class)
                        : intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }
                int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                deliver(device, rssi, intent.getStringExtra(BluetoothDevice.EXTRA_NAME));
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(r, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(r, filter);
        }
        receiver = r;
        try {
            adapter.startDiscovery();
        } catch (SecurityException e) {
            // The receiver still listens for the part's duration.
        }
        return true;
    }

    private void stopCurrent() {
        if (scanCallback != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (SecurityException | IllegalStateException e) {
                // The adapter went off or the permission went away: the scan is over anyway.
            }
            scanCallback = null;
            scanner = null;
        }
        if (receiver != null) {
            try {
                adapter.cancelDiscovery();
            } catch (SecurityException e) {
                // Nothing more to stop.
            }
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // Not registered any more.
            }
            receiver = null;
        }
    }

    private void found(ScanResult result) {
        BluetoothDevice device = result.getDevice();
        if (device == null) {
            return;
        }
        ScanRecord record = result.getScanRecord();
        deliver(device, result.getRssi(), record == null ? null : record.getDeviceName());
    }

    private void deliver(BluetoothDevice device, int rssi, String fallbackName) {
        String name = null;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            // No BLUETOOTH_CONNECT: use the advertised name.
        }
        if (name == null) {
            name = fallbackName;
        }
        final SearchResult result = new SearchResult(device, rssi, name);
        main.post(() -> {
            if (!cancelled) {
                response.onDeviceFounded(result);
            }
        });
    }
}
