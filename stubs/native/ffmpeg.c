/*
 * Stand-in for the native library "ffmpeg" that com.welravan.media.ffmpeg.FFmpeg loads and that the
 * project does not ship: built for this host, it hands the real work to Debian's libavformat,
 * libavcodec and libswscale. playVideo opens the address on a thread of its own, decodes the video
 * stream and gives every frame to OnFFmpegCallback as width x height x 4 bytes in the host
 * bitmap's memory order (BGRA here), with the result codes of FFmpeg.java. One player at a time.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>
#include <libswscale/swscale.h>

enum {
    FPLAYER_SUCCESS = 0, ERROR_INIT_FAILED = 1, ERROR_INVALID_ADDRESS = 2, ERROR_MISS_PARAM = 3,
    ERROR_FPLAYER_INIT_FAILED = 4, ERROR_FPLAYER_PLAY_FAILED = 5, FPLAYER_END = 6
};

static JavaVM *jvm;
static pthread_t player;
static int started;
static volatile int stopping, playing;
static char *address;
static jobject callback;

JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *reserved) {
    jvm = vm;
    return JNI_VERSION_1_6;
}

static int interrupted(void *opaque) {
    return stopping;
}

static void *play(void *arg) {
    JNIEnv *env;
    (*jvm)->AttachCurrentThread(jvm, (void **) &env, NULL);
    jclass cls = (*env)->GetObjectClass(env, callback);
    jmethodID onFrame = (*env)->GetMethodID(env, cls, "onFFmpegPlayerFrame", "([BII)V");
    jmethodID onCode = (*env)->GetMethodID(env, cls, "onFFmpegPlayerCode", "(I)V");
    AVFormatContext *fmt = avformat_alloc_context();
    AVCodecContext *ctx = NULL;
    struct SwsContext *sws = NULL;
    AVPacket *packet = av_packet_alloc();
    AVFrame *frame = av_frame_alloc();
    uint8_t *rgba = NULL;
    const AVCodec *codec = NULL;
    int code = FPLAYER_END, stream;

    if (!fmt || !packet || !frame) { code = ERROR_INIT_FAILED; goto end; }
    fmt->interrupt_callback.callback = interrupted;
    if (avformat_open_input(&fmt, address, NULL, NULL) < 0) { fmt = NULL; code = ERROR_INVALID_ADDRESS; goto end; }
    if (avformat_find_stream_info(fmt, NULL) < 0
        || (stream = av_find_best_stream(fmt, AVMEDIA_TYPE_VIDEO, -1, -1, &codec, 0)) < 0) { code = ERROR_MISS_PARAM; goto end; }
    ctx = avcodec_alloc_context3(codec);
    if (!ctx || avcodec_parameters_to_context(ctx, fmt->streams[stream]->codecpar) < 0
        || avcodec_open2(ctx, codec, NULL) < 0) { code = ERROR_FPLAYER_INIT_FAILED; goto end; }
    playing = 1;
    (*env)->CallVoidMethod(env, callback, onCode, FPLAYER_SUCCESS);
    while (!stopping && av_read_frame(fmt, packet) >= 0) {
        if (packet->stream_index == stream && avcodec_send_packet(ctx, packet) < 0) {
            av_packet_unref(packet);
            code = ERROR_FPLAYER_PLAY_FAILED;
            break;
        }
        av_packet_unref(packet);
        while (avcodec_receive_frame(ctx, frame) == 0) {
            int w = frame->width, h = frame->height;
            sws = sws_getCachedContext(sws, w, h, frame->format, w, h, AV_PIX_FMT_BGRA, SWS_BILINEAR, NULL, NULL, NULL);
            rgba = realloc(rgba, (size_t) w * h * 4);
            uint8_t *dst[4] = {rgba};
            int stride[4] = {w * 4};
            sws_scale(sws, (const uint8_t *const *) frame->data, frame->linesize, 0, h, dst, stride);
            jbyteArray bytes = (*env)->NewByteArray(env, w * h * 4);
            (*env)->SetByteArrayRegion(env, bytes, 0, w * h * 4, (jbyte *) rgba);
            (*env)->CallVoidMethod(env, callback, onFrame, bytes, w, h);
            (*env)->DeleteLocalRef(env, bytes);
            if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
        }
    }
end:
    playing = 0;
    // A player stopped by release() reports nothing more.
    if (!stopping) (*env)->CallVoidMethod(env, callback, onCode, code);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    free(rgba);
    sws_freeContext(sws);
    av_frame_free(&frame);
    av_packet_free(&packet);
    avcodec_free_context(&ctx);
    avformat_close_input(&fmt);
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_welravan_media_ffmpeg_FFmpeg_init(JNIEnv *env, jobject thiz, jboolean hardware) {
    av_log_set_level(AV_LOG_ERROR);
    return avformat_network_init() >= 0;
}

JNIEXPORT void JNICALL Java_com_welravan_media_ffmpeg_FFmpeg_release(JNIEnv *env, jobject thiz) {
    if (started) {
        stopping = 1;
        pthread_join(player, NULL);
        started = 0;
        (*env)->DeleteGlobalRef(env, callback);
        free(address);
    }
    stopping = 0;
}

JNIEXPORT jboolean JNICALL Java_com_welravan_media_ffmpeg_FFmpeg_isPlay(JNIEnv *env, jobject thiz) {
    return playing;
}

JNIEXPORT jboolean JNICALL Java_com_welravan_media_ffmpeg_FFmpeg_playVideo(JNIEnv *env, jobject thiz, jstring url, jobject cb) {
    Java_com_welravan_media_ffmpeg_FFmpeg_release(env, thiz);
    const char *chars = (*env)->GetStringUTFChars(env, url, NULL);
    address = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, url, chars);
    callback = (*env)->NewGlobalRef(env, cb);
    started = pthread_create(&player, NULL, play, NULL) == 0;
    if (!started) {
        (*env)->DeleteGlobalRef(env, callback);
        free(address);
    }
    return started;
}
