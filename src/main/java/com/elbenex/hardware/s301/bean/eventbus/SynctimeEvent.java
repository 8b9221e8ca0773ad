/*
 * Carries the outcome of a time sync as the inherited code, with SYNC_CODE_SUCCESS and
 * SYNC_CODE_FAILED as its constants.
 */
package com.elbenex.hardware.s301.bean.eventbus;

import com.elbenex.hardware.s301.base.BaseEvent;

/**
 * description: 校时
 */
public class SynctimeEvent extends BaseEvent {
    public static final int SYNC_CODE_FAILED  = 0x00;
    public static final int SYNC_CODE_SUCCESS = 0x01;

    public SynctimeEvent(int code) {
        this.code = code;
    }
}
