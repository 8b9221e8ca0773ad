/*
 * Carries a connection status: the inherited code holds one of the four CONN_CODE values, and
 * isAutoConnect, false unless the two-argument constructor sets it, marks whether the connection
 * was made automatically.
 */
package com.elbenex.hardware.s301.bean.eventbus;

import com.elbenex.hardware.s301.base.BaseEvent;

/**
 * description: Socket连接返回
 */
public class ConnectionEvent extends BaseEvent {
    public static final int CONN_CODE_START   = 0x01;
    public static final int CONN_CODE_FAILED  = 0x02;
    public static final int CONN_CODE_SUCCESS = 0x03;
    public static final int CONN_CODE_DISCONN = 0x04;

    public boolean isAutoConnect = false;   //自动连接的不弹出提示对话框

    public ConnectionEvent(int code) {
        this.code = code;
    }

    public ConnectionEvent(int code, boolean isAutoConnect) {
        this.code = code;
        this.isAutoConnect = isAutoConnect;
    }
}
