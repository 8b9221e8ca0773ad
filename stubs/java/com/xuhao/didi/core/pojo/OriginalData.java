/*
 * Stand-in for the OkSocket client library, which no registry here serves: a small working
 * replacement written from SocketService and BaseCmd, with only the members they call.
 */
package com.xuhao.didi.core.pojo;

/** The body of one frame read from the link. */
public class OriginalData {
    private final byte[] mBodyBytes;

    public OriginalData(byte[] bodyBytes) {
        mBodyBytes = bodyBytes;
    }

    public byte[] getBodyBytes() {
        return mBodyBytes;
    }
}
