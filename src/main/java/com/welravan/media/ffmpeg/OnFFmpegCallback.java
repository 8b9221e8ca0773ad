package com.welravan.media.ffmpeg;

/**
 * Frames and result codes arrive from native playback, which may call from a non-UI thread.
 */
public interface OnFFmpegCallback {

    /**
     * FFmpeg播放器回调
     *
     * @param yuv
     * @param width
     * @param height
     */
    void onFFmpegPlayerFrame(byte[] yuv, int width, int height);

    /**
     * FFmpeg播放器result code
     *
     * @param resultCode 结果码，取值见 FFmpeg 中的常量
     */
    void onFFmpegPlayerCode(int resultCode);
}
