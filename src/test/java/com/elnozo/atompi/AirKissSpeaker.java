/*
 * Stand-in for the speaker on the AirKiss side of Wi-Fi provisioning (ConnectWifiActivity). A real
 * speaker, not yet on any network, watches the lengths of the phone's broadcast UDP packets; this
 * one is a UDP peer on 127.0.0.1:8266 (where the phone sends once atompi.broadcast is 127.0.0.1)
 * and reads each packet's length the same way. It decodes the AirKiss stream (guide code 1..4,
 * magic code: data length and CRC-8 of the SSID; prefix code: password length and its CRC-8;
 * sequences of up to 4 bytes with a CRC-8 and an index) into password, random char and SSID,
 * checking every CRC with its own CRC-8/MAXIM. Once decoded it "joins the network": it answers the
 * random char to the phone's port 10000 on 127.0.0.1 until the phone's token message
 * {"cmdType":0,"token":userId} comes, answers that with {"deviceName": name} to the message's
 * source, and registers with the backend (POST /pi/device/register {deviceName, userId, power,
 * version}).
 */
package com.elnozo.atompi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class AirKissSpeaker implements AutoCloseable {
    final String name;
    private final String backend;
    private final DatagramSocket socket;
    private final Thread thread;

    /** What it decoded and received; null until then. */
    volatile String ssid, password, token;
    private volatile char randomChar;

    // Decoder state.
    private final int[] window = new int[4];
    private int dataLength = -1, ssidCrc, passwordLength = -1;
    private byte[][] blocks;
    private int seqCrc = -1, seqIndex = -1;
    private byte[] seqBytes;
    private int seqCount;

    AirKissSpeaker(String name, String backendUrl) throws IOException {
        this.name = name;
        this.backend = backendUrl;
        socket = new DatagramSocket(8266, InetAddress.getLoopbackAddress());
        thread = new Thread(this::run, "airkiss-speaker");
        thread.start();
    }

    private void run() {
        byte[] buf = new byte[2048];
        boolean registered = false;
        try {
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                if (p.getLength() > 0 && buf[0] == '{') {
                    JsonObject msg = JsonParser.parseString(
                            new String(buf, 0, p.getLength(), StandardCharsets.UTF_8)).getAsJsonObject();
                    if (msg.get("cmdType").getAsInt() != 0) {
                        continue;
                    }
                    token = msg.get("token").getAsString();
                    byte[] reply = ("{\"deviceName\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                    if (!registered) {
                        registered = true;
                        register(Long.parseLong(token));
                    }
                } else if (ssid == null) {
                    onLength(p.getLength());
                } else if (token == null) {
                    byte[] c = {(byte) randomChar};
                    socket.send(new DatagramPacket(c, 1, InetAddress.getLoopbackAddress(), 10000));
                }
            }
        } catch (IOException closed) {
            // close() ends the loop.
        }
    }

    private void register(long userId) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend + "/pi/device/register").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"deviceName\":\"" + name + "\",\"userId\":" + userId
                    + ",\"power\":80,\"version\":\"1.0.0\"}").getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!body.contains("\"errNo\":0")) {
            throw new IOException("register refused: " + body);
        }
    }

    /** One packet length of the AirKiss stream. */
    private void onLength(int v) {
        System.arraycopy(window, 1, window, 0, 3);
        window[3] = v;
        if (window[0] < 0x10 && (window[1] >> 4) == 1 && (window[2] >> 4) == 2 && (window[3] >> 4) == 3) {
            // Magic code; a high nibble of 0 is sent as 0x08 (the data here stays under 128 bytes).
            int length = ((window[0] == 8 ? 0 : window[0]) << 4) | (window[1] & 0xF);
            if (length != dataLength) {
                dataLength = length;
                blocks = new byte[(length + 3) / 4][];
            }
            ssidCrc = ((window[2] & 0xF) << 4) | (window[3] & 0xF);
        } else if ((window[0] >> 4) == 4 && (window[1] >> 4) == 5 && (window[2] >> 4) == 6
                && (window[3] >> 4) == 7) {
            int length = ((window[0] & 0xF) << 4) | (window[1] & 0xF);
            if ((((window[2] & 0xF) << 4) | (window[3] & 0xF)) == crc8(new byte[]{(byte) length})) {
                passwordLength = length;
            }
        }
        if (v >= 0x80 && v < 0x100) {
            // Sequence header: CRC, then index.
            if (seqCrc >= 0 && seqIndex < 0) {
                seqIndex = v & 0x7F;
                seqBytes = new byte[4];
                seqCount = 0;
            } else {
                seqCrc = v & 0x7F;
                seqIndex = -1;
            }
            return;
        }
        if (v >= 0x100 && seqIndex >= 0 && blocks != null && seqIndex < blocks.length) {
            seqBytes[seqCount++] = (byte) v;
            if (seqCount == Math.min(4, dataLength - seqIndex * 4)) {
                byte[] block = Arrays.copyOf(seqBytes, seqCount);
                byte[] crcInput = new byte[seqCount + 1];
                crcInput[0] = (byte) seqIndex;
                System.arraycopy(block, 0, crcInput, 1, seqCount);
                if ((crc8(crcInput) & 0x7F) == seqCrc) {
                    blocks[seqIndex] = block;
                    complete();
                }
                seqCrc = seqIndex = -1;
            }
            return;
        }
        seqCrc = seqIndex = -1;
    }

    private void complete() {
        if (passwordLength < 0 || passwordLength >= dataLength) {
            return;
        }
        byte[] data = new byte[dataLength];
        for (int i = 0; i < blocks.length; i++) {
            if (blocks[i] == null) {
                return;
            }
            System.arraycopy(blocks[i], 0, data, i * 4, blocks[i].length);
        }
        byte[] ssidBytes = Arrays.copyOfRange(data, passwordLength + 1, dataLength);
        if (crc8(ssidBytes) != ssidCrc) {
            return;
        }
        password = new String(data, 0, passwordLength, StandardCharsets.UTF_8);
        randomChar = (char) (data[passwordLength] & 0xFF);
        ssid = new String(ssidBytes, StandardCharsets.UTF_8);
    }

    /** CRC-8/MAXIM: reflected polynomial 0x8C, initial 0. */
    private static int crc8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
            }
        }
        return crc;
    }

    @Override
    public void close() throws InterruptedException {
        socket.close();
        thread.join(5000);
    }
}
