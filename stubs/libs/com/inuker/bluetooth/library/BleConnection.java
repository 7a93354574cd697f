/*
 * Part of the stand-in for BluetoothKit (com.inuker.bluetooth.library): one GATT connection of
 * BluetoothClient, by MAC. Not a class the app names.
 *
 * connect: BluetoothDevice.connectGatt(context, false, this, TRANSPORT_LE); on STATE_CONNECTED,
 * discoverServices; on onServicesDiscovered the waiting connect responses get 0 and the
 * services. Failures and the timeouts of BleConnectOptions retry as often as the options say,
 * then answer -1. Reads, writes and notification switches run one at a time through
 * BluetoothGatt, each finished by its BluetoothGattCallback call (or a 10 s timeout).
 * onCharacteristicChanged goes to the BleNotifyResponse registered for that characteristic.
 *
 * Every BluetoothGattCallback call is posted to the main Looper and handled there; every
 * response to the app is called on the main thread.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.IntConsumer;

final class BleConnection extends BluetoothGattCallback {

    /**
     * Each failure, including a timeout, a missing characteristic or no Bluetooth adapter, is
     * answered with this one code. BluetoothKit's Constants also has separate codes for such
     * cases, for example REQUEST_TIMEDOUT.
     */
    static final int FAILED = -1;

    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int OP_TIMEOUT_MS = 10000;
    private static final int RETRY_DELAY_MS = 1000;
    private static final int DISCOVER_RETRY_DELAY_MS = 300;

    private static final int IDLE = 0, CONNECTING = 1, DISCOVERING = 2, READY = 3, CLOSED = 4;
    private static final int STARTED = 0, DONE_OK = 1, DONE_FAILED = 2;
    private static final int KIND_WRITE = 0, KIND_READ = 1, KIND_DESCRIPTOR = 2;

    private final Context context;
    private final Handler main;
    private final String mac;
    private final Runnable onClosed;

    private BluetoothGatt gatt;
    private int state = IDLE;
    private BleConnectOptions options;
    private int connectRetriesLeft;
    private int discoverRetriesLeft;
    private final List<BleConnectResponse> waiters = new ArrayList<>();
    private final ArrayDeque<Op> queue = new ArrayDeque<>();
    private Op current;
    private final Map<String, BleNotifyResponse> listeners = new HashMap<>();

    private final Runnable stageTimeout = this::onStageTimeout;
    private final Runnable opTimeout = this::onOpTimeout;
    private final Runnable retry = this::startAttempt;
    private final Runnable discoverRetry = () -> {
        if (state == DISCOVERING) {
            discover();
        }
    };

    BleConnection(Context context, Handler main, String mac, Runnable onClosed) {
        this.context = context;
        this.main = main;
        this.mac = mac;
        this.onClosed = onClosed;
    }

    boolean isClosed() {
        return state == CLOSED;
    }

    // ---- connection -------------------------------------------------------------------------

    void connect(BleConnectOptions opts, BleConnectResponse response) {
        if (state == READY) {
            final List<BluetoothGattService> services = services();
            main.post(() -> response.onResponse(Constants.REQUEST_SUCCESS, services));
            return;
        }
        waiters.add(response);
        if (state == IDLE) {
            options = opts != null ? opts : new BleConnectOptions.Builder().build();
            connectRetriesLeft = options.getConnectRetry();
            startAttempt();
        }
    }

    private void startAttempt() {
        if (state == CLOSED) {
            return;
        }
        state = CONNECTING;
        discoverRetriesLeft = options.getServiceDiscoverRetry();
        BluetoothGatt g = null;
        try {
            BluetoothAdapter adapter = BluetoothClient.adapter(context);
            if (adapter != null) {
                BluetoothDevice device = adapter.getRemoteDevice(mac);
                g = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
            }
        } catch (IllegalArgumentException | SecurityException e) {
            g = null;
        }
        gatt = g;
        if (g == null) {
            attemptFailed();
            return;
        }
        main.postDelayed(stageTimeout, options.getConnectTimeout());
    }

    private void handleConnectionState(BluetoothGatt g, int status, int newState) {
        if (g != gatt || state == CLOSED) {
            return;
        }
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            if (state == CONNECTING) {
                state = DISCOVERING;
                main.removeCallbacks(stageTimeout);
                main.postDelayed(stageTimeout, options.getServiceDiscoverTimeout());
                discover();
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
            if (state == CONNECTING || state == DISCOVERING) {
                attemptFailed();
            } else if (state == READY) {
                shutDown();
            }
        }
    }

    private void discover() {
        boolean started;
        try {
            started = gatt != null && gatt.discoverServices();
        } catch (SecurityException e) {
            started = false;
        }
        if (!started) {
            discoverFailed();
        }
    }

    private void discoverFailed() {
        if (discoverRetriesLeft > 0) {
            discoverRetriesLeft--;
            main.postDelayed(discoverRetry, DISCOVER_RETRY_DELAY_MS);
        } else {
            attemptFailed();
        }
    }

    private void handleServicesDiscovered(BluetoothGatt g, int status) {
        if (g != gatt || state != DISCOVERING) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            discoverFailed();
            return;
        }
        main.removeCallbacks(stageTimeout);
        state = READY;
        List<BluetoothGattService> services = services();
        List<BleConnectResponse> answer = new ArrayList<>(waiters);
        waiters.clear();
        for (BleConnectResponse r : answer) {
            r.onResponse(Constants.REQUEST_SUCCESS, services);
        }
        runNext();
    }

    private void onStageTimeout() {
        if (state == CONNECTING || state == DISCOVERING) {
            attemptFailed();
        }
    }

    private void attemptFailed() {
        main.removeCallbacks(stageTimeout);
        main.removeCallbacks(discoverRetry);
        closeGatt();
        if (connectRetriesLeft > 0) {
            connectRetriesLeft--;
            state = CONNECTING;
            main.postDelayed(retry, RETRY_DELAY_MS);
        } else {
            shutDown();
        }
    }

    /** BluetoothClient.disconnect, a lost link, or a connect that failed for good. */
    void shutDown() {
        if (state == CLOSED) {
            return;
        }
        state = CLOSED;
        main.removeCallbacks(stageTimeout);
        main.removeCallbacks(discoverRetry);
        main.removeCallbacks(retry);
        main.removeCallbacks(opTimeout);
        closeGatt();
        final List<BleConnectResponse> answer = new ArrayList<>(waiters);
        waiters.clear();
        if (!answer.isEmpty()) {
            main.post(() -> {
                for (BleConnectResponse r : answer) {
                    r.onResponse(FAILED, null);
                }
            });
        }
        if (current != null) {
            current.finish(false, null);
            current = null;
        }
        while (!queue.isEmpty()) {
            queue.poll().finish(false, null);
        }
        listeners.clear();
        onClosed.run();
    }

    private void closeGatt() {
        BluetoothGatt g = gatt;
        gatt = null;
        if (g != null) {
            try {
                g.disconnect();
                g.close();
            } catch (SecurityException e) {
                // Nothing more can be done with it.
            }
        }
    }

    private List<BluetoothGattService> services() {
        BluetoothGatt g = gatt;
        return g == null ? Collections.emptyList() : g.getServices();
    }

    // ---- operations -------------------------------------------------------------------------

    void write(UUID service, UUID character, byte[] value, BleWriteResponse response) {
        enqueue(new Op(KIND_WRITE, service, character) {
            @Override
            int start(BluetoothGattCharacteristic c) {
                try {
                    if (Build.VERSION.SDK_INT >= 33) {
                        return gatt.writeCharacteristic(c, value, c.getWriteType())
                                == BluetoothStatusCodes.SUCCESS ? STARTED : DONE_FAILED;
                    }
                    c.setValue(value);
                    return gatt.writeCharacteristic(c) ? STARTED : DONE_FAILED;
                } catch (SecurityException | IllegalArgumentException e) {
                    return DONE_FAILED;
                }
            }

            @Override
            void answer(boolean ok, byte[] data) {
                response.onResponse(ok ? Constants.REQUEST_SUCCESS : FAILED);
            }
        });
    }

    void read(UUID service, UUID character, BleReadResponse response) {
        enqueue(new Op(KIND_READ, service, character) {
            @Override
            int start(BluetoothGattCharacteristic c) {
                try {
                    return gatt.readCharacteristic(c) ? STARTED : DONE_FAILED;
                } catch (SecurityException e) {
                    return DONE_FAILED;
                }
            }

            @Override
            void answer(boolean ok, byte[] data) {
                response.onResponse(ok ? Constants.REQUEST_SUCCESS : FAILED, ok ? data : null);
            }
        });
    }

    /**
     * The listener is registered at once (so values that arrive are delivered even where
     * switching notifications on is reported as failed); onResponse tells how the switch went.
     */
    void notify(UUID service, UUID character, BleNotifyResponse response) {
        listeners.put(key(service, character), response);
        enqueue(switchOp(service, character, true, response::onResponse));
    }

    void unnotify(UUID service, UUID character, BleUnnotifyResponse response) {
        listeners.remove(key(service, character));
        enqueue(switchOp(service, character, false, response::onResponse));
    }

    private Op switchOp(UUID service, UUID character, boolean enable, IntConsumer response) {
        return new Op(KIND_DESCRIPTOR, service, character) {
            @Override
            int start(BluetoothGattCharacteristic c) {
                try {
                    if (!gatt.setCharacteristicNotification(c, enable)) {
                        return DONE_FAILED;
                    }
                    BluetoothGattDescriptor d = c.getDescriptor(CCC);
                    if (d == null) {
                        return DONE_OK;
                    }
                    byte[] v;
                    if (!enable) {
                        v = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
                    } else if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                            || (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) == 0) {
                        v = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
                    } else {
                        v = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
                    }
                    if (Build.VERSION.SDK_INT >= 33) {
                        return gatt.writeDescriptor(d, v) == BluetoothStatusCodes.SUCCESS ? STARTED : DONE_FAILED;
                    }
                    d.setValue(v);
                    return gatt.writeDescriptor(d) ? STARTED : DONE_FAILED;
                } catch (SecurityException | IllegalArgumentException e) {
                    return DONE_FAILED;
                }
            }

            @Override
            void answer(boolean ok, byte[] data) {
                response.accept(ok ? Constants.REQUEST_SUCCESS : FAILED);
            }
        };
    }

    private void enqueue(Op op) {
        if (state == CLOSED) {
            op.finish(false, null);
            return;
        }
        queue.add(op);
        runNext();
    }

    private void runNext() {
        while (current == null && state == READY && !queue.isEmpty()) {
            Op op = queue.poll();
            BluetoothGattCharacteristic c = find(op.service, op.character);
            int r = c == null ? DONE_FAILED : op.start(c);
            if (r == STARTED) {
                current = op;
                main.postDelayed(opTimeout, OP_TIMEOUT_MS);
            } else {
                op.finish(r == DONE_OK, null);
            }
        }
    }

    private BluetoothGattCharacteristic find(UUID service, UUID character) {
        if (gatt == null) {
            return null;
        }
        BluetoothGattService s = gatt.getService(service);
        return s == null ? null : s.getCharacteristic(character);
    }

    private void handleOpDone(BluetoothGatt g, int kind, UUID service, UUID character, int status, byte[] value) {
        Op op = current;
        if (g != gatt || op == null || op.kind != kind || !op.character.equals(character)
                || (service != null && !op.service.equals(service))) {
            return;
        }
        main.removeCallbacks(opTimeout);
        current = null;
        op.finish(status == BluetoothGatt.GATT_SUCCESS, value);
        runNext();
    }

    private void onOpTimeout() {
        Op op = current;
        if (op != null) {
            current = null;
            op.finish(false, null);
            runNext();
        }
    }

    private void handleChanged(BluetoothGatt g, UUID service, UUID character, byte[] value) {
        if (g != gatt) {
            return;
        }
        if (service != null) {
            BleNotifyResponse r = listeners.get(key(service, character));
            if (r != null) {
                r.onNotify(service, character, value);
            }
            return;
        }
        // A characteristic without its service: match on the characteristic alone.
        for (Map.Entry<String, BleNotifyResponse> e : new ArrayList<>(listeners.entrySet())) {
            if (e.getKey().endsWith("/" + character)) {
                UUID s = UUID.fromString(e.getKey().substring(0, e.getKey().indexOf('/')));
                e.getValue().onNotify(s, character, value);
            }
        }
    }

    private static String key(UUID service, UUID character) {
        return service + "/" + character;
    }

    /** One GATT operation; answer(...) is always posted to the main thread. */
    private abstract class Op {
        final int kind;
        final UUID service;
        final UUID character;

        Op(int kind, UUID service, UUID character) {
            this.kind = kind;
            this.service = service;
            this.character = character;
        }

        /** STARTED (a callback will finish it), DONE_OK or DONE_FAILED. */
        abstract int start(BluetoothGattCharacteristic c);

        abstract void answer(boolean ok, byte[] data);

        final void finish(boolean ok, byte[] data) {
            main.post(() -> answer(ok, data));
        }
    }

    // ---- BluetoothGattCallback: any thread, handed to the main thread -----------------------

    private static byte[] copy(byte[] v) {
        return v == null ? null : v.clone();
    }

    private static UUID serviceOf(BluetoothGattCharacteristic c) {
        return c == null || c.getService() == null ? null : c.getService().getUuid();
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        main.post(() -> handleConnectionState(g, status, newState));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        main.post(() -> handleServicesDiscovered(g, status));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        UUID s = serviceOf(c);
        UUID ch = c.getUuid();
        main.post(() -> handleOpDone(g, KIND_WRITE, s, ch, status, null));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        onRead(g, c, copy(c.getValue()), status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
        onRead(g, c, copy(value), status);
    }

    private void onRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
        UUID s = serviceOf(c);
        UUID ch = c.getUuid();
        main.post(() -> handleOpDone(g, KIND_READ, s, ch, status, value));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
        BluetoothGattCharacteristic c = d.getCharacteristic();
        if (c == null) {
            return;
        }
        UUID s = serviceOf(c);
        UUID ch = c.getUuid();
        main.post(() -> handleOpDone(g, KIND_DESCRIPTOR, s, ch, status, null));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
        onChanged(g, c, copy(c.getValue()));
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
        onChanged(g, c, copy(value));
    }

    private void onChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
        UUID s = serviceOf(c);
        UUID ch = c.getUuid();
        main.post(() -> handleChanged(g, s, ch, value));
    }
}
