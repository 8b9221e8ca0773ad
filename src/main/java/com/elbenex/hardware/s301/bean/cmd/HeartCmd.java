/*
 * Builds a 26-byte heartbeat frame whose only content byte is heartbeat_index. Callers step the
 * index with plus and restart it at 1 with reset.
 */
package com.elbenex.hardware.s301.bean.cmd;

import com.elbenex.hardware.s301.base.BaseCmd;

import java.util.Arrays;

public class HeartCmd extends BaseCmd{
    public int heartbeat_index = 1;
    @Override
    public byte[] parse() {
        byte[] data = getCmdBytes(1);
        data[5] = CMD_HEARTBEAT;
        // Only the low 8 bits are sent, so an index of 256 goes out as 0.
        data[23] = (byte) heartbeat_index;
        byte[] crc_datas = Arrays.copyOfRange(data, 1, data.length - 2);
        short crc0 = do_crc_16(crc_datas);
        data[data.length-1] = (byte) ((crc0 >> 8) & 0xFF);
        data[data.length-2] = (byte) (crc0 & 0xFF);
        return data;
    }

    public void reset(){
        heartbeat_index=1;
    }
    public void plus(){
        heartbeat_index += 1;
    }

}
