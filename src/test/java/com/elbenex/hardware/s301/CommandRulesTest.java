/*
 * Unit tests for turning a ProbeMatch reply into a RemoteDevice and for the byte layout of command
 * frames. reply builds a minimal reply and leaves out the Types or XAddrs element when given null,
 * so each missing-field case can be checked alone. The frame test inspects a set, a get and a time
 * frame, then checks the CRC trailer of all three with the same helper.
 */
package com.elbenex.hardware.s301;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elbenex.hardware.s301.base.BaseCmd;
import com.elbenex.hardware.s301.bean.RemoteDevice;
import com.elbenex.hardware.s301.bean.cmd.EZoomCmd;
import com.elbenex.hardware.s301.bean.cmd.SceneCmd;
import com.elbenex.hardware.s301.bean.cmd.SynctimeCmd;
import com.elbenex.hardware.s301.helper.RAConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The discovery reply and the command frames that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommandRulesTest {
    // "http://127.0.0.1:8554/video.mjpg" in the protocol's encoding
    private static final String ADDRESS = "46C5C5450CAEAE6D0DAD8E4D8E4D8E6D0C4CEDEDCDAE8566C7E7A68EE60645A7";

    private static String reply(String types, String xaddrs) {
        return "<wsdd:ProbeMatch>" + (types == null ? "" : "<wsdd:Types>" + types + "</wsdd:Types>")
                + (xaddrs == null ? "" : "<wsdd:XAddrs>" + xaddrs + "</wsdd:XAddrs>") + "</wsdd:ProbeMatch>";
    }

    @Test
    public void probeReplyGivesTheDeviceOnlyWithTheRightTypeAndAnAddress() {
        RemoteDevice device = RemoteDevice.parse("127.0.0.2", reply("xh:IrDevice", ADDRESS));
        assertEquals("127.0.0.2", device.host);
        assertEquals("http://127.0.0.1:8554/video.mjpg", device.rtsp);
        // The port asserted is 8080, not the 8554 in the stream address.
        assertEquals(8080, device.port);
        // Each null case removes one condition in turn: wrong type, no type, no address, empty
        // address, an address of blanks, then an empty host.
        assertNull(RemoteDevice.parse("127.0.0.2", reply("dn:NetworkVideoTransmitter", ADDRESS)));
        assertNull(RemoteDevice.parse("127.0.0.2", reply(null, ADDRESS)));
        assertNull(RemoteDevice.parse("127.0.0.2", reply("xh:IrDevice", null)));
        assertNull(RemoteDevice.parse("127.0.0.2", reply("xh:IrDevice", "")));
        assertNull(RemoteDevice.parse("127.0.0.2", reply("xh:IrDevice", "4F4F4F")));  // blanks only
        assertNull(RemoteDevice.parse("", reply("xh:IrDevice", ADDRESS)));
    }

    /** Reaches BaseCmd's CRC. */
    private static class Crc extends BaseCmd {
        @Override
        public byte[] parse() {
            return new byte[0];
        }

        int of(byte[] data) {
            // Masked to the low 16 bits so the result compares with unsigned constants such as
            // 0x31C3.
            return do_crc_16(data) & 0xFFFF;
        }
    }

    @Test
    public void crcIsCrc16Xmodem() {
        // 0x31C3 is the standard check value for the ASCII digits 1 to 9.
        assertEquals(0x31C3, new Crc().of("123456789".getBytes()));
    }

    @Test
    public void framesCarryLengthCommandParameterValueAndCrc() {
        byte[] set = SceneCmd.create(RAConfig.SCENEMODEL.CITY).parse();
        // 27 bytes, with 24 as the length in the second byte: the frame minus its start byte and
        // its two CRC bytes.
        assertEquals(27, set.length);
        // Byte 0 is 0xFA and byte 5 is the command, 0x34 for this frame.
        assertArrayEquals(new byte[]{(byte) 0xFA, 24, 0, 0, 0, 0x34, 0x1F}, Arrays.copyOf(set, 7));
        // Offset 23 is 0x01 in this set frame and 0x00 in the get frame below; the set's value
        // follows at 24.
        assertEquals(0x01, set[23]);
        assertEquals(1, set[24]);
        byte[] get = EZoomCmd.create().parse();
        assertEquals(26, get.length);
        assertEquals(0x33, get[5]);
        assertEquals(0x00, get[23]);
        byte[] time = SynctimeCmd.create().parse();
        // The time frame is 40 bytes and carries a '-' eight bytes past offset 23.
        assertEquals(40, time.length);
        assertEquals(0x32, time[5]);
        assertEquals('-', time[23 + 8]);
        // the CRC of bytes 1 .. n-3, low byte first
        for (byte[] frame : new byte[][]{set, get, time}) {
            // For the 27-byte set frame, the range copied is indexes 1 through 24.
            int crc = new Crc().of(Arrays.copyOfRange(frame, 1, frame.length - 2));
            // The cast to byte keeps the low eight bits, which the frame stores first.
            assertEquals((byte) crc, frame[frame.length - 2]);
            assertEquals((byte) (crc >> 8), frame[frame.length - 1]);
        }
    }
}
