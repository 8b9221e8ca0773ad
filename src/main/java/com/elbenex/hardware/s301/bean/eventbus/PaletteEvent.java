/*
 * Reports the result of reading or writing the palette in the inherited code; the PALETTES
 * constructor always sets PALETTE_CODE_GET_SUCCESS and fills palette, while the int constructor
 * leaves palette null for the other outcomes.
 */
package com.elbenex.hardware.s301.bean.eventbus;

import com.elbenex.hardware.s301.base.BaseEvent;
import com.elbenex.hardware.s301.helper.RAConfig;

/**
 * description: 赝色返回
 */
public class PaletteEvent extends BaseEvent {
    public static final int PALETTE_CODE_GET_FAILED  = 0x00;
    public static final int PALETTE_CODE_GET_SUCCESS = 0x01;
    public static final int PALETTE_CODE_SET_FAILED  = 0x02;
    public static final int PALETTE_CODE_SET_SUCCESS = 0x03;

    public RAConfig.PALETTES palette;

    public PaletteEvent(int code) {
        this.code = code;
    }

    public PaletteEvent(RAConfig.PALETTES palette) {
        code = PALETTE_CODE_GET_SUCCESS;
        this.palette = palette;
    }
}
