package com.elnozo.atompi.base;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * AirKiss encoding of a Wi-Fi network's credentials. The phone cannot reach a speaker that is not
 * yet on the network, but the speaker, listening in monitor mode, can see the lengths of the UDP
 * packets the phone broadcasts; so every value below is sent as the length of one packet.
 * getEncodedData gives those lengths in sending order:
 * <ul>
 * <li>guide code: 1, 2, 3, 4, repeated, for the listener to lock onto the channel;</li>
 * <li>magic code: 0x00 | high nibble and 0x10 | low nibble of the data length, then 0x20 | high
 * nibble and 0x30 | low nibble of the CRC-8 of the SSID (a 0x00 first value is sent as 0x08, as
 * no packet can be empty);</li>
 * <li>prefix code: 0x40 | high and 0x50 | low nibble of the password length, 0x60 | high and
 * 0x70 | low nibble of the CRC-8 of that length byte;</li>
 * <li>sequences: the data (password bytes, the random char, SSID bytes, UTF-8) in blocks of 4,
 * each sent as 0x80 | (CRC-8 of the index byte and the block, low 7 bits), 0x80 | index, then
 * 0x100 | each byte (the last block may be shorter).</li>
 * </ul>
 * The magic code is sent MAGIC_REPEAT times after the guide code; the prefix code and all the
 * sequences follow DATA_REPEAT times; the whole is sent ROUNDS times. The speaker answers the
 * random char when it has joined the network, which tells the phone its address.
 */
public class AirKissEncoder {

    private static final int ROUNDS = 5;
    private static final int GUIDE_REPEAT = 50;
    private static final int MAGIC_REPEAT = 20;
    private static final int DATA_REPEAT = 15;

    private final char randomChar;
    private final int[] encodedData;

    /**
     * The password, the random char and the SSID together must stay within 255 bytes (a 32-byte
     * SSID and a 63-byte passphrase do); a null SSID or password counts as empty.
     */
    public AirKissEncoder(String ssid, String password) {
        byte[] ssidBytes = (ssid == null ? "" : ssid).getBytes(StandardCharsets.UTF_8);
        byte[] passwordBytes = (password == null ? "" : password).getBytes(StandardCharsets.UTF_8);
        // A printable ASCII char from '!' to '~', so its UTF-8 form is the one byte sent.
        randomChar = (char) ('!' + new SecureRandom().nextInt('~' - '!' + 1));

        byte[] data = new byte[passwordBytes.length + 1 + ssidBytes.length];
        System.arraycopy(passwordBytes, 0, data, 0, passwordBytes.length);
        data[passwordBytes.length] = (byte) randomChar;
        System.arraycopy(ssidBytes, 0, data, passwordBytes.length + 1, ssidBytes.length);

        Lengths out = new Lengths();
        for (int round = 0; round < ROUNDS; round++) {
            for (int i = 0; i < GUIDE_REPEAT; i++) {
                out.add(1, 2, 3, 4);
            }
            int[] magic = magicCode(data.length, crc8(ssidBytes));
            for (int i = 0; i < MAGIC_REPEAT; i++) {
                out.add(magic);
            }
            int[] prefix = prefixCode(passwordBytes.length);
            for (int i = 0; i < DATA_REPEAT; i++) {
                out.add(prefix);
                for (int index = 0; index * 4 < data.length; index++) {
                    byte[] block = Arrays.copyOfRange(data, index * 4, Math.min(index * 4 + 4, data.length));
                    out.add(sequence(index, block));
                }
            }
        }
        encodedData = out.toArray();
    }

    /**
     * The char the speaker sends back once it is on the network.
     */
    public char getRandomChar() {
        return randomChar;
    }

    /**
     * The UDP payload lengths to send, in order (each between 1 and 0x1FF).
     */
    public int[] getEncodedData() {
        return encodedData.clone();
    }

    private static int[] magicCode(int dataLength, int ssidCrc) {
        int first = (dataLength >>> 4) & 0xF;
        return new int[]{
                first == 0 ? 0x08 : first,
                0x10 | (dataLength & 0xF),
                0x20 | ((ssidCrc >>> 4) & 0xF),
                0x30 | (ssidCrc & 0xF)};
    }

    private static int[] prefixCode(int passwordLength) {
        int crc = crc8(new byte[]{(byte) passwordLength});
        return new int[]{
                0x40 | ((passwordLength >>> 4) & 0xF),
                0x50 | (passwordLength & 0xF),
                0x60 | ((crc >>> 4) & 0xF),
                0x70 | (crc & 0xF)};
    }

    private static int[] sequence(int index, byte[] block) {
        byte[] crcInput = new byte[block.length + 1];
        crcInput[0] = (byte) index;
        System.arraycopy(block, 0, crcInput, 1, block.length);
        int[] lengths = new int[block.length + 2];
        lengths[0] = 0x80 | (crc8(crcInput) & 0x7F);
        lengths[1] = 0x80 | (index & 0x7F);
        for (int i = 0; i < block.length; i++) {
            lengths[i + 2] = 0x100 | (block[i] & 0xFF);
        }
        return lengths;
    }

    /**
     * CRC-8/MAXIM (Dallas 1-Wire): polynomial 0x31 processed bit-reflected (0x8C), initial value 0,
     * no final XOR. For the ASCII bytes "123456789" it gives 0xA1.
     */
    private static int crc8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                if ((crc & 1) != 0) {
                    crc = (crc >>> 1) ^ 0x8C;
                } else {
                    crc >>>= 1;
                }
            }
        }
        return crc;
    }

    /**
     * Growable list of ints.
     */
    private static class Lengths {
        private int[] values = new int[1024];
        private int size;

        void add(int... more) {
            if (size + more.length > values.length) {
                values = Arrays.copyOf(values, Math.max(values.length * 2, size + more.length));
            }
            System.arraycopy(more, 0, values, size, more.length);
            size += more.length;
        }

        int[] toArray() {
            return Arrays.copyOf(values, size);
        }
    }
}
