/*
 * Base for the device protocol frames. Each subclass takes a zeroed frame from getCmdBytes, writes
 * a command byte at index 5 and its content from index 23, then runs do_crc_16 over bytes 1
 * through length-3. The resulting CRC is stored in the last two bytes, low byte first.
 */
package com.elbenex.hardware.s301.base;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

public abstract class BaseCmd implements IPulseSendable {
    /**
     * Command codes are written at frame index 5, and the parameter and action ids below go at
     * index 23.
     */
    public static byte CMD_HEARTBEAT = 0x31;
    public static byte CMD_RTC = 0x32;
    public static byte CMD_GET_PARAMETER = 0x33;
    public static byte CMD_SET_PARAMETER = 0x34;
    public static byte CMD_CONTROL_DEVICE = 0x35;
    public static byte CMD_DEVICE_IMAGES = 0x36;
    public static byte CMD_DEVICE_IMAGEFILE = 0x37;
    public static byte CMD_DEVICE_VIDEOS = 0x38;

    public static byte PARAMETER_SCENE_ID = 0x01;
    public static byte PARAMETER_PALETTE_ID = 0x02;
    public static byte PARAMETER_CONNMODE_ID = 0x02;
    public static byte PARAMETER_IMAGEMODE_ID = 0x00;
    public static byte PARAMETER_EZOOM_ID = 0x00;
    public static byte PARAMETER_DEVICEINFO_ID = 0x03;
    public static byte ACTION_FOCUS_LB_ID = 0x01;
    public static byte ACTION_BLANK_LB_ID = 0x00;


    protected byte[] getCmdBytes(int content_size) {
        // 23-byte header; content starts at index 23, followed by a 2-byte CRC
        int header_size = 1 + 4 + 1 + 1 + 16;
        int payload_size = content_size + 2;
        int xh_size = header_size + payload_size;
        byte[] cmd = new byte[xh_size];
        cmd[0] = (byte) 0xFA;
        // The length excludes the 0xFA start byte and the 2-byte CRC. For content_size 1 the frame
        // is 26 bytes and len is 23, stored little-endian in bytes 1 to 4.
        int len = xh_size - 1 - 2;
        cmd[1] = (byte) (len & 0xFF); //长度
        cmd[2] = (byte) ((len >> 8) & 0xFF);
        cmd[3] = (byte) ((len >> 16) & 0xFF);
        cmd[4] = (byte) ((len >> 24) & 0xFF);
        cmd[6] = 0X1F;
        return cmd;
    }

    /**
     * Bitwise CRC-16 with polynomial 0x1021 and initial value 0, processed MSB first with no
     * reflection and no final XOR.
     */
    protected short do_crc_16(byte[] data) {
        short crc = 0x0000;
        short polynomial = 0x1021;
        for (int b : data) {
            int index = 0;
            // Widening the signed byte and then truncating to short leaves exactly that byte in
            // the high 8 bits, so negative bytes are handled correctly.
            short key = (short) (b << 8);
            while (index++ < 8) {
                // A negative short means the top bit of crc XOR the data bit is set, and that
                // decides whether the polynomial is XORed in.
                if ((short) (crc ^ key) < 0) {
                    crc = (short) ((crc << 1) ^ polynomial);
                } else {
                    crc = (short) (crc << 1);
                }
                key <<= 1;
            }
        }
        return crc;
    }
}
