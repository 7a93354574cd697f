package com.elnozo.atompi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elnozo.atompi.utils.ByteArrayConcatenation;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/**
 * The byte rules of the BLE frame (J14, J17) that a speaker on the other end relies on but a round
 * trip through the app's own helpers cannot check: the CRC-16 against its published check value,
 * and the body taken out of a truncated notification.
 */
public class FrameRulesTest {

    @Test
    public void crcAndBodyExtraction() {
        // CRC-16/MODBUS of "123456789" is 0x4B37.
        assertEquals((short) 0x4B37,
                ByteArrayConcatenation.calculateCRC16("123456789".getBytes(StandardCharsets.US_ASCII)));
        // A notification cut short (head and end only) has no body rather than failing.
        byte[] cut = {0x4A, 0x4C, 0, 2, 0x10, (byte) 0xFF};
        assertArrayEquals(new byte[0], ByteArrayConcatenation.getMiddleElements(cut, 6, cut.length - 4, cut.length - 9));
    }
}
