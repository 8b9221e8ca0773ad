/*
 * Builds a 40-byte RTC frame whose content is the current local time written as text, followed by
 * the usual CRC over bytes 1 through 37.
 */
package com.elbenex.hardware.s301.bean.cmd;

import com.elbenex.hardware.s301.base.BaseCmd;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class SynctimeCmd extends BaseCmd {
        private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");

        public static SynctimeCmd create() {
            return new SynctimeCmd();
        }

        @Override
        public byte[] parse() {
            // 0x0F is 15, the length of the yyyyMMdd-HHmmss text (8 + 1 + 6 characters), so the
            // copy fills bytes 23 through 37 exactly and the CRC lands in bytes 38 and 39.
            byte[] data = getCmdBytes(0x0F);
            data[5] = CMD_RTC;
            byte[] time = simpleDateFormat.format(new Date()).getBytes();
            System.arraycopy(time, 0, data, 23, time.length);

            byte[] crc_datas = Arrays.copyOfRange(data, 1, data.length - 2);
            short crc0 = do_crc_16(crc_datas);
            data[data.length - 1] = (byte) ((crc0 >> 8) & 0xFF);
            data[data.length - 2] = (byte) (crc0 & 0xFF);
            return data;
        }
    }
