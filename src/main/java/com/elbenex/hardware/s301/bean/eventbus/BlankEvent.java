package com.elbenex.hardware.s301.bean.eventbus;

import com.elbenex.hardware.s301.base.BaseEvent;

/**
 * description:黑屏状态返回
 */
public class BlankEvent extends BaseEvent {
    public static final int BLANK_CODE_FAILED  = 0x00;
    public static final int BLANK_CODE_SUCCESS = 0x01;

    /**
     * The code stored here is one of BLANK_CODE_FAILED or BLANK_CODE_SUCCESS.
     */
    public BlankEvent(int code) {
        this.code = code;
    }
}
