/*
 * Builds a 27-byte control-device frame. Its two content bytes are the blank action id and a zero,
 * and the CRC is appended the same way as in the other commands.
 */
package com.elbenex.hardware.s301.bean.cmd;

import com.elbenex.hardware.s301.base.BaseCmd;

import java.util.Arrays;

public class BlankCmd extends BaseCmd {
    public static BlankCmd create(){
        return new BlankCmd();
    }
    @Override
    public byte[] parse() {
        byte[] data = getCmdBytes(1 + 1);
        data[5] = CMD_CONTROL_DEVICE;
        data[23] = ACTION_BLANK_LB_ID;
        data[24] = 0x00;
        byte[] crc_datas = Arrays.copyOfRange(data, 1, data.length - 2);
        short crc0 = do_crc_16(crc_datas);
        data[data.length-1] = (byte) ((crc0 >> 8) & 0xFF);
        data[data.length-2] = (byte) (crc0 & 0xFF);
        return data;
    }
}
