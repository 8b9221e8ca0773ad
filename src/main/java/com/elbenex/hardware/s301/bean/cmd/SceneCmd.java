/*
 * Builds a get or set frame for the scene parameter. create() gives a 26-byte get request.
 * create(SCENEMODEL) gives a 27-byte set request with the model's ordinal at index 24.
 */
package com.elbenex.hardware.s301.bean.cmd;

import com.elbenex.hardware.s301.base.BaseCmd;
import com.elbenex.hardware.s301.helper.RAConfig;

import java.util.Arrays;

public class SceneCmd  extends BaseCmd{
    /**
     * -1 marks a get request; any set value is an ordinal of RAConfig.SCENEMODEL and is therefore
     * never negative.
     */
    private int model_value=-1;

    public static SceneCmd create(){
        return new SceneCmd();
    }
    public static SceneCmd create(RAConfig.SCENEMODEL model){
        SceneCmd mCmd = new SceneCmd();
        mCmd.model_value = model.ordinal();
        return mCmd;
    }

    @Override
    public byte[] parse() {
        byte[] data;
        if (model_value==-1){
            data = getCmdBytes(0x01);
            data[5] = CMD_GET_PARAMETER;
        }else{
            data = getCmdBytes(0x01 + 1);
            data[5] = CMD_SET_PARAMETER;
            data[24] = (byte) model_value;
        }
        data[23] = PARAMETER_SCENE_ID;
        byte[] crc_datas = Arrays.copyOfRange(data, 1, data.length - 2);
        short crc0 = do_crc_16(crc_datas);
        data[data.length-1] = (byte) ((crc0 >> 8) & 0xFF);
        data[data.length-2] = (byte) (crc0 & 0xFF);
        return data;
    }
}
