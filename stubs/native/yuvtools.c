/*
 * Stand-in for the native library "yuvtools" that com.xiao.yuvtools.LibYuv loads and that the
 * project does not ship: built for this host, it hands the conversion that RecordVideoThread calls
 * (ARGB_TO_I420) to Debian's libyuv. The other natives of LibYuv are not called and not here.
 */
#include <jni.h>
#include <libyuv.h>

JNIEXPORT jboolean JNICALL Java_com_xiao_yuvtools_LibYuv_ARGB_1TO_1I420(JNIEnv *env, jobject thiz, jbyteArray argb, jbyteArray i420, jint w, jint h) {
    if ((*env)->GetArrayLength(env, argb) < w * h * 4 || (*env)->GetArrayLength(env, i420) < w * h * 3 / 2) return JNI_FALSE;
    jbyte *src = (*env)->GetByteArrayElements(env, argb, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, i420, NULL);
    uint8_t *y = (uint8_t *) dst, *u = y + w * h, *v = u + (w / 2) * (h / 2);
    int result = ARGBToI420((const uint8_t *) src, w * 4, y, w, u, w / 2, v, w / 2, w, h);
    (*env)->ReleaseByteArrayElements(env, argb, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, i420, dst, 0);
    return result == 0;
}
