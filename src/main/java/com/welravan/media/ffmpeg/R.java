package com.welravan.media.ffmpeg;

public final class R {
    private R() {}
}
