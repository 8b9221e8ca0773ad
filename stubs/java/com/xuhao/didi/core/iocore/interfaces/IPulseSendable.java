/*
 * Stand-in for the OkSocket client library, which no registry here serves: a small working
 * replacement written from SocketService and BaseCmd, with only the members they call.
 */
package com.xuhao.didi.core.iocore.interfaces;

/** Something that can be written to the link: the bytes of one frame. */
public interface IPulseSendable {
    byte[] parse();
}
