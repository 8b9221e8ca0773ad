/*
 * Wraps a native "ffmpeg" library: loading the class loads the library, the constructor runs
 * native init with hardware decoding off, and play checks its arguments before passing the address
 * and callback to native playback, which reports frames and the int result codes below.
 */
package com.welravan.media.ffmpeg;

import android.text.TextUtils;

public class FFmpeg {

    /**
     * 成功标志
     */
    public static final int FPLAYER_SUCCESS = 0;
    /**
     * 初始化出错
     */
    public static final int ERROR_INIT_FAILED = 1;
    /**
     * 请求参数为空
     */
    public static final int ERROR_INVALID_ADDRESS = 2;
    /**
     * 参数不全
     */
    public static final int ERROR_MISS_PARAM = 3;
    /**
     * 初始化播放器出错
     */
    public static final int ERROR_FPLAYER_INIT_FAILED = 4;
    /**
     * 播放出错
     */
    public static final int ERROR_FPLAYER_PLAY_FAILED = 5;
    /**
     * 播放结束
     */
    public static final int FPLAYER_END = 6;

    /**
     *FFmpeg初始化
     */
    public FFmpeg() {
        init(false);
    }

    /**
     * 播放
     *
     * @param address 播放地址
     */
    public boolean play(String address, OnFFmpegCallback callback) {

        // A null or empty address, or a null callback, returns false before any native call.
        if (TextUtils.isEmpty(address) || callback == null) {
            return false;
        }

        return playVideo(address, callback);
    }

    /**
     * 是否播放
     *
     * @return 是否播放
     */
    public native boolean isPlay();

    /**
     * 释放
     */
    public native void release();

    static {
        // Runs once at class load, before the constructor's init call can reach native code.
        System.loadLibrary("ffmpeg");
    }

    private native boolean init(boolean hardwareDecode);

    private native boolean playVideo(String address, OnFFmpegCallback callback);
}
