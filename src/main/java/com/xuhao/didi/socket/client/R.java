package com.xuhao.didi.socket.client;

public final class R {
    private R() {}
}
