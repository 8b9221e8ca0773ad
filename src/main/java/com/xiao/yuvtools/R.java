package com.xiao.yuvtools;

public final class R {
    private R() {}
}
