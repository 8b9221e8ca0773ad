/*
 * Wraps a list of discovered remote devices; the list reference is stored as given, not copied.
 */
package com.elbenex.hardware.s301.bean.eventbus;

import com.elbenex.hardware.s301.bean.RemoteDevice;

import java.util.List;

/**
 * description: 发现设备列表
 */
public class DeviceEvent {
    public List<RemoteDevice> devices;

    public DeviceEvent(List<RemoteDevice> devices) {
        this.devices = devices;
    }
}
