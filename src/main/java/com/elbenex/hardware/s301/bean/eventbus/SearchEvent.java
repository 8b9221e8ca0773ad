/*
 * Signals a device search starting or ending through the inherited code, compared against
 * SEARCH_CODE_START and SEARCH_CODE_END.
 */
package com.elbenex.hardware.s301.bean.eventbus;

import com.elbenex.hardware.s301.base.BaseEvent;

/**
 * description: 搜索状态
 */
public class SearchEvent extends BaseEvent {
    public static final int SEARCH_CODE_START = 0x01;
    public static final int SEARCH_CODE_END   = 0x02;

    public SearchEvent(int code) {
        this.code = code;
    }
}
