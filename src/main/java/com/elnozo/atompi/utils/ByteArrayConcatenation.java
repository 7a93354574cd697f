package com.elnozo.atompi.utils;

/**
 * Byte helpers for the Bluetooth LE frame exchanged with the speaker:
 * 0x4A 0x4C | length (2, big-endian: type + body) | type 0x10 0x01 | JSON body | CRC-16 (2) | 0xFF.
 */
public class ByteArrayConcatenation {

    private ByteArrayConcatenation() {
    }

    /**
     * Joins the arrays in order into a new array; the arguments are left unchanged.
     */
    public static byte[] concatenate(byte[]... arrays) {
        int length = 0;
        for (byte[] array : arrays) {
            length += array.length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * CRC-16/MODBUS: polynomial 0x8005 processed bit-reflected (0xA001), initial value 0xFFFF, no
     * final XOR. For the ASCII bytes "123456789" it gives 0x4B37. The frame carries it big-endian.
     */
    public static short calculateCRC16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                if ((crc & 1) != 0) {
                    crc = (crc >>> 1) ^ 0xA001;
                } else {
                    crc >>>= 1;
                }
            }
        }
        return (short) crc;
    }

    /**
     * The bytes from index start through lastIndex, which are length bytes. For a frame of n
     * bytes the callers pass (frame, 6, n - 4, n - 9): the JSON body between the 6 leading bytes
     * (head, length, type) and the 3 trailing ones (CRC, end). A frame too short to hold a body
     * gives an empty array.
     */
    public static byte[] getMiddleElements(byte[] array, int start, int lastIndex, int length) {
        int end = Math.min(Math.min(lastIndex + 1, start + length), array.length);
        if (start < 0 || end <= start) {
            return new byte[0];
        }
        byte[] result = new byte[end - start];
        System.arraycopy(array, start, result, 0, result.length);
        return result;
    }
}
