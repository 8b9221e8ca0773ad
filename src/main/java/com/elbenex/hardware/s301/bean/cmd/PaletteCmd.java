/*
 * Builds a get or set frame for the palette parameter. With no palette the request is a 26-byte
 * get; otherwise it is a 27-byte set whose second content byte is the palette enum's ordinal.
 */
package com.elbenex.hardware.s301.bean.cmd;

import com.elbenex.hardware.s301.base.BaseCmd;
import com.elbenex.hardware.s301.helper.RAConfig;

import java.util.Arrays;

public class PaletteCmd extends BaseCmd{
    private int palette_value=-1;
    public static PaletteCmd create(){
        return new PaletteCmd();
    }
    public static PaletteCmd create(RAConfig.PALETTES palette){
        PaletteCmd mCmd = new PaletteCmd();
        // Sending the ordinal ties the value sent to the device to the declaration order of
        // RAConfig.PALETTES.
        mCmd.palette_value = palette.ordinal();
        return mCmd;
    }

    @Override
    public byte[] parse() {
        byte[] data;
        if (palette_value==-1){
            data = getCmdBytes(0x01);
            data[5] = CMD_GET_PARAMETER;
        }else{
            data = getCmdBytes(0x01 + 1);
            data[5] = CMD_SET_PARAMETER;
            data[24] = (byte) palette_value;
        }
        // Written after the branch, so frames of both sizes carry the palette id at index 23.
        data[23] = PARAMETER_PALETTE_ID;
        byte[] crc_datas = Arrays.copyOfRange(data, 1, data.length - 2);
        short crc0 = do_crc_16(crc_datas);
        data[data.length-1] = (byte) ((crc0 >> 8) & 0xFF);
        data[data.length-2] = (byte) (crc0 & 0xFF);
        return data;
    }
}
