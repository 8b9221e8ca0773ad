/*
 * Reports the result of reading or writing the zoom setting in the inherited code; the EZoom
 * constructor always sets GET_SUCCESS and fills eZoom, while the int constructor leaves eZoom
 * null.
 */
package com.elbenex.hardware.s301.bean.eventbus;

import com.elbenex.hardware.s301.base.BaseEvent;
import com.elbenex.hardware.s301.helper.RAConfig;

/**
 * description: 本轮变焦
 */
public class EZoomEvent extends BaseEvent {
    public static final int EZOOM_CODE_GET_FAILED  = 0x00;
    public static final int EZOOM_CODE_GET_SUCCESS = 0x01;
    public static final int EZOOM_CODE_SET_FAILED  = 0x02;
    public static final int EZOOM_CODE_SET_SUCCESS = 0x03;

    public RAConfig.EZoom eZoom;

    public EZoomEvent(int code) {
        this.code = code;
    }

    public EZoomEvent(RAConfig.EZoom eZoom) {
        code = EZOOM_CODE_GET_SUCCESS;
        this.eZoom = eZoom;
    }
}
