/*
 * Static byte helpers that read a little-endian int and render bytes as lowercase hex text.
 */
package com.elbenex.hardware.s301.helper;

public class CmdHelper {

    /** 四个字节转int */
    public static int bytes2Int(byte b[]) {

        // Byte 0 is least significant and b needs at least four bytes, e.g. {0x01,0x02,0,0} gives
        // 513.
        return (b[0] & 0xff) |
                ((b[1] & 0xff) << 8) |
                ((b[2] & 0xff) << 16) |
                ((b[3] & 0xff) << 24);
    }

    /** byte[]数组转换为16进制的字符串 */
    public static String getBytesHex(byte[] data) {
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < data.length; i++)
            result.append(byteToHex(data[i]) + " ");

        return result.toString();
    }

    /** byte转换为16进制的字符串 */
    public static String byteToHex(byte b) {
        String hex = Integer.toHexString(b & 0xFF);
        // Masking with 0xFF keeps negative bytes positive, so -1 gives "ff", and 5 is padded to
        // "05".
        if (hex.length() < 2) hex = "0" + hex;

        return hex;
    }
}
