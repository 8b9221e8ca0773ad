/*
 * Builds a 26-byte get-parameter request whose one content byte is the device-info id. The CRC
 * that follows covers bytes 1 through 23.
 */
package com.elbenex.hardware.s301.bean.cmd;

import com.elbenex.hardware.s301.base.BaseCmd;

import java.util.Arrays;

public class InfoCmd extends BaseCmd{
    public static InfoCmd create(){
        return new InfoCmd();
    }

    @Override
    public byte[] parse() {
        byte[] data = getCmdBytes(0x01);
        data[5] = CMD_GET_PARAMETER;
        data[23] = BaseCmd.PARAMETER_DEVICEINFO_ID;

        byte[] crc_datas = Arrays.copyOfRange(data, 1, data.length - 2);
        short crc0 = do_crc_16(crc_datas);
        data[data.length-1] = (byte) ((crc0 >> 8) & 0xFF);
        data[data.length-2] = (byte) (crc0 & 0xFF);
        return data;
    }
}
