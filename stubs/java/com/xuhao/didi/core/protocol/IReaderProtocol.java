/*
 * Stand-in for the OkSocket client library, which no registry here serves: a small working
 * replacement written from SocketService and BaseCmd, with only the members they call.
 */
package com.xuhao.didi.core.protocol;

import java.nio.ByteOrder;

/** How a frame is cut from the stream: a fixed header, then a body whose length the header gives. */
public interface IReaderProtocol {
    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
