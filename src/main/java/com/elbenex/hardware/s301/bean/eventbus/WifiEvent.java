/*
 * Carries a single flag telling whether Wi-Fi is connected.
 */
package com.elbenex.hardware.s301.bean.eventbus;

public class WifiEvent {
    public boolean isConnect;

    public WifiEvent(boolean isConnect) {
        this.isConnect = isConnect;
    }
}
