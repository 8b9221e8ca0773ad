/*
 * Stand-in for the OkSocket client library, which no registry here serves: a small working
 * replacement written from SocketService and BaseCmd, with only the members they call.
 */
package com.xuhao.didi.socket.client.sdk;

import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.connection.ConnectionManager;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

public class OkSocket {
    /** A new, not yet connected manager for the address. */
    public static IConnectionManager open(ConnectionInfo info) {
        return new ConnectionManager(info);
    }
}
