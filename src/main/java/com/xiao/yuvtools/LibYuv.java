package com.xiao.yuvtools;

/**
 * Thin JNI wrapper; every conversion runs in native code and reports success as a boolean, with
 * output written into the caller's array.
 */
public class LibYuv {

    // Loads the 'yuvtools' native library when the class is first used.
    static {
        // Runs once per class load, so any use of a native method first fails with
        // UnsatisfiedLinkError if the library is missing.
        System.loadLibrary("yuvtools");
    }

    /**
     * A native method that is implemented by the 'yuvtools' native library.
     */
    public native String stringFromJNI();

    /**
     * YUV2 转 ARGB
     *
     * @param sourceImg 原始图像
     * @param scaleImg  处理之后的图像
     * @param mw        原始图像的宽度
     * @param mh        原始图像的高度
     * @return 是否转换成功
     */
    public native boolean YUV2_TO_ARGB(byte[] sourceImg, byte[] scaleImg, int mw, int mh);

    /**
     * ARGB 转 I420
     *
     * @param argb 输入的ARGB图像
     * @param i420 输出的I420图像
     * @param w
     * @param h
     * @return 是否处理成功
     */
    public native boolean ARGB_TO_I420(byte[] argb, byte[] i420, int w, int h);

    /**
     * 把RGB 格式的图片转为 NV21
     *
     * @param sourceImg 输入的RGB图片
     * @param dstImg    输出YUV图片
     * @param mWidth    原始图像的宽度
     * @param mHeight   原始图像的高度
     * @return 是否转换成功
     */
    public native boolean ARGB_TO_NV21(byte[] sourceImg, byte[] dstImg, int mWidth, int mHeight);

    /**
     * YUV 转  RGB
     *
     * @param sourceImg 原始图像
     * @param scaleImg  处理之后的图像
     * @param mw        原始图像的宽度
     * @param mh        原始图像的高度
     * @return 是否转换成功
     */
    public native boolean UYVY_TO_ARGB(byte[] sourceImg, byte[] scaleImg, int mw, int mh);
}
