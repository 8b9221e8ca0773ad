/*
 * Builds a frame that reads or sets the electronic zoom parameter. create() leaves ezoom_value at
 * -1 and yields a 26-byte get request. create(EZoom) stores the enum ordinal and yields a 27-byte
 * set request with that value at index 24.
 */
package com.elbenex.hardware.s301.bean.cmd;

import com.elbenex.hardware.s301.base.BaseCmd;
import com.elbenex.hardware.s301.helper.RAConfig;

import java.util.Arrays;

public class EZoomCmd  extends BaseCmd{
    private int ezoom_value=-1;
    public static EZoomCmd create(){
        return new EZoomCmd();
    }
    public static EZoomCmd create(RAConfig.EZoom ezoom){
        EZoomCmd mCmd = new EZoomCmd();
        // The ordinal is sent as it is, so reordering RAConfig.EZoom changes the values sent to
        // the device.
        mCmd.ezoom_value = ezoom.ordinal();
        return mCmd;
    }

    @Override
    public byte[] parse() {
        byte[] data;
        if (ezoom_value==-1){
            data = getCmdBytes(1);
            data[5] = CMD_GET_PARAMETER;
        }else{
            data = getCmdBytes(1 + 1);
            data[5] = CMD_SET_PARAMETER;
            data[24] = (byte) ezoom_value;
        }
        // Written after the branch, so frames of both sizes carry the parameter id at index 23.
        data[23] = PARAMETER_EZOOM_ID;
        byte[] crc_datas = Arrays.copyOfRange(data, 1, data.length - 2);
        short crc0 = do_crc_16(crc_datas);
        data[data.length-1] = (byte) ((crc0 >> 8) & 0xFF);
        data[data.length-2] = (byte) (crc0 & 0xFF);
        return data;
    }

}
