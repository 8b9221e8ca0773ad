/*
 * Sends an ONVIF probe, read from an asset file, to a multicast group and then listens on the same
 * socket for replies. Each reply is parsed into a RemoteDevice, and only one device is kept per
 * host. A delayed task posted to the Handler closes the socket after RAConfig.UDP_SEARCH_TIMEOUT,
 * which makes the blocking receive throw and ends the loop. The collected list is then posted once
 * as a DeviceEvent on EventBus. The worker thread and the Handler's thread share udp_socket and
 * lock on this around closing it. Call load, then search once.
 */
package com.elbenex.hardware.s301.helper.thread;

import android.os.Handler;
import android.text.TextUtils;

import com.elbenex.hardware.s301.bean.RemoteDevice;
import com.elbenex.hardware.s301.bean.eventbus.DeviceEvent;
import com.elbenex.hardware.s301.helper.FileHelper;
import com.elbenex.hardware.s301.helper.RAConfig;
import com.elbenex.hardware.s301.helper.XHelper;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchDeviceThread extends Thread {

    ///////////////////////////////////////////////////////////////////////////
    // 参数成员变量块
    ///////////////////////////////////////////////////////////////////////////
    private List<RemoteDevice> devices = new ArrayList<>();

    /**
     * An empty or null value makes sendOnVifFindDevice use an unbound MulticastSocket and ignore
     * mSeedPort.
     */
    private String mHostAddress;    // 本地绑定IP
    /**
     * Used only when mHostAddress is non-empty. It is passed to XHelper.getUsablePort to pick the
     * bound port.
     */
    private int mSeedPort;          // 使用端口

    ///////////////////////////////////////////////////////////////////////////
    // 成员变量块
    ///////////////////////////////////////////////////////////////////////////
    private Handler mHandler;

    // udp相关
    private MulticastSocket udp_socket = null;
    InetAddress udp_group = null;

    ///////////////////////////////////////////////////////////////////////////
    // 构造方法块
    ///////////////////////////////////////////////////////////////////////////
    private SearchDeviceThread(Handler mHandler, String hostAddress, int seedPort) {
        this.mHandler = mHandler;
        this.mHostAddress = hostAddress;
        this.mSeedPort = seedPort;
    }

    /**
     * 加载IP和端口信息，搜索局域网IP信息
     */
    public static SearchDeviceThread load(Handler mHandler, String hostAddress, int seedPort) {
        return new SearchDeviceThread(mHandler, hostAddress, seedPort);
    }

    /**
     * 使用默认IP和端口搜索
     */
    public static SearchDeviceThread load(Handler mHandler) {
        // The empty host selects the unbound-socket branch, so the -1 port is never used.
        return new SearchDeviceThread(mHandler, "", -1);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 线程实现块
    ///////////////////////////////////////////////////////////////////////////

    public void search() {
        // Thread.start throws IllegalThreadStateException if it is called a second time, so each
        // instance can search only once.
        start();
    }

    @Override
    public void run() {
        // 发送广播
        if (sendOnVifFindDevice()) {
            // 接收数据
            try {
                udp_group = InetAddress.getByName(RAConfig.UDP_GROUP_HOST);
                // Replies longer than 61440 bytes are truncated. The one packet is reused for
                // every receive.
                byte[] recbuf = new byte[61440];
                DatagramPacket packet = new DatagramPacket(recbuf, 61440);
                udp_socket.joinGroup(udp_group);
                // 5秒后关闭socket，使接收循环抛出异常而结束
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeSearchDevice();
                    }
                }, RAConfig.UDP_SEARCH_TIMEOUT);
                // The loop has no normal exit. It ends only when receive throws, as it does when
                // the timeout task closes the socket.
                while (true) {
                    udp_socket.receive(packet);
                    // Offset and length restrict decoding to the current datagram, so bytes left
                    // from an earlier, longer reply are not included. The platform default charset
                    // is used.
                    String s = new String(packet.getData(), packet.getOffset(), packet.getLength());
                    show("收到消息：" + s);
                    // A null result means the reply was not recognised, and it is dropped.
                    final RemoteDevice device = RemoteDevice.parse(packet.getAddress().getHostAddress(), s);
                    if (device != null) {
                        if (!hasDevice(device)) {
                            devices.add(device);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The socket may already be null here because the delayed close runs on the
                // handler's thread and nulls the field; both take the lock.
                synchronized (this) {
                    if (udp_socket != null) {
                        udp_socket.close();
                        udp_socket = null;
                    }
                }
            }
        } else {
            show("广播发送失败");
        }
        // Posted on every path, including a failed send, where the list is empty.
        EventBus.getDefault().post(new DeviceEvent(devices));
        show("设备搜索结束：" + devices.size());
    }

    private boolean hasDevice(RemoteDevice dev) {
        if (devices.isEmpty()) {
            return false;
        }
        for (RemoteDevice device : devices) {
            if (device.host.equals(dev.host)) {
                return true;
            }
        }
        return false;
    }

    private synchronized void closeSearchDevice() {
        if (udp_socket != null) {
            try {
                // A leaveGroup failure is only logged, so close and the nulling of the field still
                // happen.
                udp_socket.leaveGroup(udp_group);
            } catch (Exception e) {
                e.printStackTrace();
            }
            udp_socket.close();
            udp_socket = null;
        }
    }

    private boolean sendOnVifFindDevice() {
        try {
            String string = FileHelper.getAssetsFileString("onvif/probe.xml");
            XHelper.show("广播内容：" + string);
            byte[] data = string.getBytes();
            InetAddress groupAddress = InetAddress.getByName(RAConfig.UDP_GROUP_HOST);
            DatagramPacket packet = new DatagramPacket(data, data.length, groupAddress, RAConfig.UDP_GROUP_PORT);
            // TextUtils.isEmpty is true for both null and "".
            if (TextUtils.isEmpty(mHostAddress)) {
                udp_socket = new MulticastSocket();
                XHelper.show("使用默认IP和端口发送ONVIF搜索信息");
            } else {
                int usablePort = XHelper.getUsablePort(mSeedPort);
                InetSocketAddress inetSocketAddress = new InetSocketAddress(mHostAddress, usablePort);
                udp_socket = new MulticastSocket(inetSocketAddress);
                XHelper.show("使用IP = " + mHostAddress + "，HOST = " + usablePort + "发送ONVIF搜索信息");
            }
            // A single probe is sent, and run then receives replies on this same socket.
            udp_socket.send(packet);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Closing here and returning false makes run skip the receive phase and go straight to
            // posting the event.
            if (udp_socket != null) {
                udp_socket.close();
                udp_socket = null;
            }
            return false;
        }
    }

    private void show(String string) {
        XHelper.show(string);
    }
}
