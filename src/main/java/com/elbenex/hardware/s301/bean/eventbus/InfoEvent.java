/*
 * Carries a device type string and derives its status from it: null or empty gives
 * INFO_CODE_GET_FAILED, anything else, even only spaces, gives INFO_CODE_GET_SUCCESS.
 */
package com.elbenex.hardware.s301.bean.eventbus;

import android.text.TextUtils;

import com.elbenex.hardware.s301.base.BaseEvent;

/**
 * description: 设备信息
 */
public class InfoEvent extends BaseEvent {
    public static final int INFO_CODE_GET_SUCCESS = 0x01;
    public static final int INFO_CODE_GET_FAILED  = 0x02;

    public String dev_type;

    public InfoEvent(String dev_type) {
        this.dev_type = dev_type;
        if (TextUtils.isEmpty(dev_type) ) {
            code = INFO_CODE_GET_FAILED;
        } else {
            code = INFO_CODE_GET_SUCCESS;
        }
    }
}
