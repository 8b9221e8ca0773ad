/*
 * Stand-in for the OkSocket client library, which no registry here serves: a small working
 * replacement written from SocketService and BaseCmd, with only the members they call.
 */
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A TCP link: connects off the caller's thread, reads whole frames as the reader protocol cuts
 * them and reports every event to the registered receivers from its own threads.
 */
public class ConnectionManager implements IConnectionManager {
    private static final int CONNECT_TIMEOUT = 3000;

    private final ConnectionInfo mInfo;
    private final List<SocketActionAdapter> mReceivers = new CopyOnWriteArrayList<>();
    private final PulseManager mPulseManager = new PulseManager(this);
    private OkSocketOptions mOptions = new OkSocketOptions.Builder(new OkSocketOptions()).build();
    private volatile Socket mSocket;
    private volatile boolean isConnect = false;

    public ConnectionManager(ConnectionInfo info) {
        mInfo = info;
    }

    @Override
    public void connect() {
        if (mSocket != null) return;
        Thread thread = new Thread(() -> {
            Socket socket = new Socket();
            mSocket = socket;
            try {
                socket.connect(new InetSocketAddress(mInfo.getIp(), mInfo.getPort()), CONNECT_TIMEOUT);
            } catch (IOException e) {
                closeQuietly(socket);
                mSocket = null;
                for (SocketActionAdapter receiver : mReceivers) receiver.onSocketConnectionFailed(mInfo, "action_connection_failed", e);
                return;
            }
            isConnect = true;
            for (SocketActionAdapter receiver : mReceivers) receiver.onSocketConnectionSuccess(mInfo, "action_connection_success");
            read(socket);
        }, "socket " + mInfo.getIp());
        thread.setDaemon(true);
        thread.start();
    }

    private void read(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            IReaderProtocol protocol = mOptions.getReaderProtocol();
            while (isConnect) {
                byte[] header = new byte[protocol.getHeaderLength()];
                in.readFully(header);
                // The body length is always asked for as big-endian here, while OkSocket passes
                // the read byte order set in its options, which this stub's options cannot set. A
                // negative length gives an empty body here, where OkSocket's reader raises a read
                // error and the link drops.
                byte[] body = new byte[Math.max(0, protocol.getBodyLength(header, ByteOrder.BIG_ENDIAN))];
                in.readFully(body);
                OriginalData data = new OriginalData(body);
                for (SocketActionAdapter receiver : mReceivers) receiver.onSocketReadResponse(mInfo, "action_read_response", data);
            }
        } catch (IOException e) {
            drop(e);
        }
    }

    /** Ends the link once, reporting onSocketDisconnection with the cause (null when asked for). */
    void drop(Exception e) {
        Socket socket;
        synchronized (this) {
            if (!isConnect) return;
            isConnect = false;
            socket = mSocket;
        }
        mPulseManager.dead();
        closeQuietly(socket);
        for (SocketActionAdapter receiver : mReceivers) receiver.onSocketDisconnection(mInfo, "action_disconnection", e);
    }

    @Override
    public void disconnect() {
        if (!isConnect) closeQuietly(mSocket);  // also ends an attempt still connecting
        drop(null);
    }

    @Override
    public boolean isConnect() {
        return isConnect;
    }

    @Override
    public void send(IPulseSendable sendable) {
        Socket socket = mSocket;
        if (!isConnect || socket == null) return;
        try {
            OutputStream out = socket.getOutputStream();
            synchronized (socket) {
                out.write(sendable.parse());
                out.flush();
            }
        } catch (IOException e) {
            drop(e);
        }
    }

    void sendPulse(IPulseSendable sendable) {
        send(sendable);
        for (SocketActionAdapter receiver : mReceivers) receiver.onPulseSend(mInfo, sendable);
    }

    @Override
    public void registerReceiver(SocketActionAdapter adapter) {
        if (!mReceivers.contains(adapter)) mReceivers.add(adapter);
    }

    @Override
    public void unRegisterReceiver(SocketActionAdapter adapter) {
        mReceivers.remove(adapter);
    }

    @Override
    public OkSocketOptions getOption() {
        return mOptions;
    }

    @Override
    public void option(OkSocketOptions options) {
        mOptions = options;
    }

    @Override
    public PulseManager getPulseManager() {
        return mPulseManager;
    }

    private static void closeQuietly(Socket socket) {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
    }
}
