package com.elnozo.atompi;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the ATOM speaker's Bluetooth LE side, through Robolectric's Bluetooth shadows:
 * advertises "ATOM-…" to the running LE scans; offers service ae80 with ae81 (write, read,
 * notify) and ae82 (notify); reassembles the 20-byte writes into the frame
 * 4A 4C | length (type + JSON) | 10 01 | JSON {ssid, pass, user_id} | CRC-16/MODBUS | FF and checks
 * it with its own CRC; joins the network if it knows it (network(...)), registers with the backend
 * stand-in under its MAC lower-cased without colons, and answers a frame of the same form with
 * {"status", "device_name": its MAC}: 0 joined, 2 bad frame, CRC or credentials (SSID 1 to 32
 * bytes, password at most 63), 3 unknown network, 4 wrong password. The answer goes out in 20-byte
 * notifications on each characteristic the phone subscribed to, and a read of ae81 returns it.
 */
final class BleSpeaker {
    static final UUID SERVICE = UUID.fromString("0000ae80-0000-1000-8000-00805f9b34fb");
    static final UUID DATA = UUID.fromString("0000ae81-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ae82-0000-1000-8000-00805f9b34fb");
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    final String mac;
    final String name;
    /** Every piece the phone wrote, in order. */
    final List<byte[]> writes = new ArrayList<>();

    private final String backend;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Map<String, String> networks = new HashMap<>();
    private final Set<UUID> subscribed = new HashSet<>();
    private byte[] pending = new byte[0];
    private byte[] answer = new byte[0];
    /** Set by late(): the answer waits for answerNow(), and until then ae81 reads empty. */
    private boolean late;
    private Runnable held;

    BleSpeaker(String mac, String backendUrl) {
        this(mac, "ATOM-" + mac.replace(":", "").substring(8), backendUrl);
    }

    /** One that advertises another name. */
    BleSpeaker(String mac, String name, String backendUrl) {
        this.mac = mac;
        this.name = name;
        this.backend = backendUrl;
        Context app = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** A Wi-Fi network the speaker can join. */
    BleSpeaker network(String ssid, String password) {
        networks.put(ssid, password);
        return this;
    }

    /** One that holds its answer back until answerNow(). */
    BleSpeaker late() {
        late = true;
        return this;
    }

    void answerNow() {
        late = false;
        held.run();
    }

    /** One advertisement (flags, its complete local name, service ae80) to every running LE scan. */
    void advertise() {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        byte[] ad = concat(new byte[] {2, 0x01, 0x06, (byte) (n.length + 1), 0x09}, n, new byte[] {3, 0x03, (byte) 0x80, (byte) 0xAE});
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(ad), -50, 0);
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private void accept(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = characteristic(DATA, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        BluetoothGattCharacteristic notify = characteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        service.addCharacteristic(data);
        service.addCharacteristic(notify);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(data);
        shadow.allowCharacteristicNotification(notify);
        shadow.setGattCallback(new Link(shadow.getGattCallback(), service));
        shadow.notifyConnection(mac);
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** Sits between the phone's GATT and its callback: sees what the phone writes and answers. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback phone;
        private final BluetoothGattService service;

        Link(BluetoothGattCallback phone, BluetoothGattService service) {
            this.phone = phone;
            this.service = service;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (CCC.equals(d.getUuid())) {
                subscribed.remove(d.getCharacteristic().getUuid());
                if (!Arrays.equals(d.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                    subscribed.add(d.getCharacteristic().getUuid());
                }
            }
            phone.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] piece = c.getValue().clone();
            phone.onCharacteristicWrite(g, c, status);
            if (DATA.equals(c.getUuid())) {
                received(g, piece);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            phone.onCharacteristicRead(g, c, DATA.equals(c.getUuid()) ? answer.clone() : new byte[0], status);
        }

        private void received(BluetoothGatt g, byte[] piece) {
            writes.add(piece);
            pending = piece.length > 1 && piece[0] == 0x4A && piece[1] == 0x4C ? piece : concat(pending, piece);
            int total = pending.length < 4 ? Integer.MAX_VALUE : (((pending[2] & 0xFF) << 8) | (pending[3] & 0xFF)) + 7;
            if (pending.length < 2 || pending[0] != 0x4A || pending[1] != 0x4C) {
                pending = new byte[0];
                reply(g, 2);
            } else if (pending.length >= total) {
                byte[] frame = pending;
                pending = new byte[0];
                reply(g, frame.length == total ? handle(frame) : 2);
            }
        }

        private void reply(BluetoothGatt g, int status) {
            if (late) {
                held = () -> reply(g, status);
                return;
            }
            JsonObject json = new JsonObject();
            json.addProperty("status", status);
            json.addProperty("device_name", mac);
            answer = frame(json.toString().getBytes(StandardCharsets.UTF_8));
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if (subscribed.contains(c.getUuid())) {
                    for (int i = 0; i < answer.length; i += 20) {
                        phone.onCharacteristicChanged(g, c, Arrays.copyOfRange(answer, i, Math.min(i + 20, answer.length)));
                    }
                }
            }
        }
    }

    /** The status for a whole frame; on success the speaker has registered with the backend. */
    private int handle(byte[] f) {
        int n = f.length;
        if (f[n - 1] != (byte) 0xFF || f[4] != 0x10 || f[5] != 0x01
                || (((f[n - 3] & 0xFF) << 8) | (f[n - 2] & 0xFF)) != crc16(Arrays.copyOfRange(f, 2, n - 3))) {
            return 2;
        }
        JsonObject json;
        long userId;
        try {
            json = JsonParser.parseString(new String(f, 6, n - 9, StandardCharsets.UTF_8)).getAsJsonObject();
            userId = Long.parseLong(json.get("user_id").getAsString());
        } catch (RuntimeException e) {
            return 2;
        }
        String ssid = json.has("ssid") ? json.get("ssid").getAsString() : "";
        String pass = json.has("pass") ? json.get("pass").getAsString() : "";
        int ssidBytes = ssid.getBytes(StandardCharsets.UTF_8).length;
        if (ssidBytes < 1 || ssidBytes > 32 || pass.length() > 63) {
            return 2;
        }
        if (!networks.containsKey(ssid)) {
            return 3;
        }
        return networks.get(ssid).equals(pass) ? register(userId) : 4;
    }

    /** POST /pi/device/register; 0, the status for having joined. */
    private int register(long userId) {
        JsonObject body = new JsonObject();
        body.addProperty("deviceName", mac.replace(":", "").toLowerCase());
        body.addProperty("userId", userId);
        body.addProperty("power", 80);
        body.addProperty("version", "1.0.0");
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend + "/pi/device/register").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            c.getInputStream().readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    /** 4A 4C | length | 10 01 | body | CRC-16 | FF, as the phone builds it. */
    static byte[] frame(byte[] body) {
        int len = body.length + 2;
        byte[] covered = concat(new byte[] {(byte) (len >> 8), (byte) len, 0x10, 0x01}, body);
        int crc = crc16(covered);
        return concat(new byte[] {0x4A, 0x4C}, covered, new byte[] {(byte) (crc >> 8), (byte) crc, (byte) 0xFF});
    }

    /** CRC-16/MODBUS (reflected 0x8005, start 0xFFFF): "123456789" gives 0x4B37. */
    static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
