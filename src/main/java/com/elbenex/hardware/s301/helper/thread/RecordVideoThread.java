/*
 * The recorder runs on its own thread. load checks the size and output path, configures the
 * encoder and muxer, and returns null when a check or setup fails. record sets the frame source
 * and starts the thread. stopRecord raises a stop flag and joins until the file is finished. Each
 * loop in run pulls a bitmap, converts and queues it, then drains encoded output into the muxer;
 * the muxer starts only once the encoder reports its output format. Frames are paced against the
 * clock from the moment the loop began.
 */
package com.elbenex.hardware.s301.helper.thread;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import com.elbenex.hardware.s301.helper.FileHelper;
import com.elbenex.hardware.s301.helper.XHelper;
import com.xiao.yuvtools.LibYuv;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Records the frames that a VideoFrameListener hands out into an H.264 MP4 under RecordMovies:
 * each frame is scaled to the recording size, turned into I420 by LibYuv, encoded by MediaCodec
 * and written by MediaMuxer.
 */
public class RecordVideoThread extends Thread {
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int FRAME_RATE = 15;
    /**
     * Ten milliseconds, in microseconds, for each dequeue call.
     */
    private static final long TIMEOUT_US = 10 * 1000;

    public interface VideoFrameListener {
        Bitmap onRecordFrame();
    }

    private final int mWidth, mHeight;
    private final String mPath;
    private final MediaCodec mEncoder;
    private final MediaMuxer mMuxer;
    private final LibYuv mLibYuv = new LibYuv();
    /**
     * Set by record before start, then read only on the recording thread.
     */
    private VideoFrameListener mListener;
    /**
     * Stays -1 until the encoder reports its output format. While negative, output buffers are
     * released unwritten and the muxer is not stopped.
     */
    private int mTrackIndex = -1;
    /**
     * Both flags are volatile because stopRecord and isRecording run on threads other than the one
     * running run.
     */
    private volatile boolean isRecording = false;
    private volatile boolean isStop = false;

    private RecordVideoThread(int width, int height, String path, MediaCodec encoder, MediaMuxer muxer) {
        mWidth = width;
        mHeight = height;
        mPath = path;
        mEncoder = encoder;
        mMuxer = muxer;
    }

    /**
     * 按画面尺寸准备编码器和文件，失败返回null
     */
    public static RecordVideoThread load(int width, int height, String host) {
        // I420 and H.264 want even sizes.
        width &= ~1;
        height &= ~1;
        // A width or height of 1 rounds down to 0 and is rejected here.
        if (width <= 0 || height <= 0) return null;
        String path = FileHelper.getRecordFilePath(host);
        // Without a path there is no file to write, so no encoder is created.
        if (TextUtils.isEmpty(path)) return null;
        MediaCodec encoder = null;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
            // Four bits per second for each pixel of the frame: 640×480 gives 1,228,800 bit/s.
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            // One key frame a second.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType(MIME_TYPE);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // If the muxer cannot open the path, the catch releases the encoder and deletes the
            // file at that path.
            MediaMuxer muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            return new RecordVideoThread(width, height, path, encoder, muxer);
        } catch (Exception e) {
            e.printStackTrace();
            XHelper.show("录像初始化失败：" + e.getMessage());
            if (encoder != null) encoder.release();
            new File(path).delete();
            return null;
        }
    }

    /**
     * Call at most once: a second Thread.start throws IllegalThreadStateException.
     */
    public void record(VideoFrameListener listener) {
        mListener = listener;
        start();
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * 停止录像，等待文件写完
     */
    public void stopRecord() {
        // The loop checks the flag between frames, so the join waits for the current frame, the
        // end-of-stream drain and the release of the encoder and muxer. Before record, the thread
        // is not alive and the join returns at once.
        isStop = true;
        try {
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            mEncoder.start();
            isRecording = true;
            XHelper.show("开始录像：" + mPath);
            // The buffers are allocated once: ARGB takes 4 bytes a pixel and I420 takes 1.5, so
            // 640×480 needs 1,228,800 and 460,800 bytes.
            byte[] argb = new byte[mWidth * mHeight * 4];
            byte[] i420 = new byte[mWidth * mHeight * 3 / 2];
            long startTime = System.nanoTime();
            long frameIndex = 0;
            while (!isStop) {
                Bitmap frame = mListener.onRecordFrame();
                if (frame != null) {
                    Bitmap scaled = XHelper.bitmapScale(frame, mWidth, mHeight);
                    // If the scaled bitmap needs more bytes than the buffer holds,
                    // copyPixelsToBuffer throws and the catch ends the recording.
                    scaled.copyPixelsToBuffer(ByteBuffer.wrap(argb));
                    if (mLibYuv.ARGB_TO_I420(argb, i420, mWidth, mHeight)) {
                        // Timestamps are microseconds since the loop began, so a stall in the
                        // source becomes a gap in time rather than faster playback.
                        encode(i420, (System.nanoTime() - startTime) / 1000, false);
                        // Only frames that converted count toward pacing and the final tally.
                        frameIndex++;
                    }
                }
                // This drain returns at the first empty poll, so a slow encoder does not hold up
                // capture.
                drain(false);
                // Frames are taken at FRAME_RATE, measured from the start.
                long next = startTime + frameIndex * 1000_000_000L / FRAME_RATE;
                // Milliseconds until the next slot, at least 1. At 15 fps with frameIndex 3, the
                // slot is 200 ms after start; at 180 ms elapsed the wait is 20.
                long wait = Math.max(1, (next - System.nanoTime()) / 1000_000);
                // With no frame it polls again after 10 ms; otherwise the sleep is capped at one
                // frame period, 1000/15 = 66 ms.
                Thread.sleep(frame == null ? 10 : Math.min(wait, 1000 / FRAME_RATE));
            }
            // An empty input buffer flagged end-of-stream lets the encoder flush. If no input
            // buffer frees within the timeout, encode queues nothing, and the final drain ends
            // after its empty tries.
            encode(null, (System.nanoTime() - startTime) / 1000, true);
            drain(true);
            XHelper.show("录像结束，帧数：" + frameIndex);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleanup runs after success and failure alike. Stop is wrapped because the encoder
            // may never have started.
            isRecording = false;
            try {
                mEncoder.stop();
            } catch (Exception ignored) {
            }
            mEncoder.release();
            try {
                // A track index of 0 or more means addTrack and start ran, so stopping the muxer
                // is only attempted then.
                if (mTrackIndex >= 0) mMuxer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMuxer.release();
        }
    }

    private void encode(byte[] data, long presentationTimeUs, boolean endOfStream) {
        int index = mEncoder.dequeueInputBuffer(TIMEOUT_US);
        // With no free input buffer within 10 ms, this frame is dropped.
        if (index < 0) return;
        ByteBuffer buffer = mEncoder.getInputBuffer(index);
        buffer.clear();
        int size = 0;
        if (data != null) {
            // The input buffer must hold the whole frame, or put throws BufferOverflowException.
            buffer.put(data);
            size = data.length;
        }
        mEncoder.queueInputBuffer(index, 0, size, presentationTimeUs, endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
    }

    private void drain(boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // At the end it waits up to a second for the encoder's last buffers.
        for (int tries = 0; tries < 100; ) {
            int index = mEncoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) return;
                // Only empty polls count: 100 of them at 10 ms each make the one-second limit.
                tries++;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // addTrack has to come before the muxer's start, and neither can happen before the
                // encoder's output format is known.
                mTrackIndex = mMuxer.addTrack(mEncoder.getOutputFormat());
                mMuxer.start();
            } else if (index >= 0) {
                ByteBuffer buffer = mEncoder.getOutputBuffer(index);
                // Codec-config buffers are released without being written as samples.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) info.size = 0;
                if (info.size > 0 && mTrackIndex >= 0) {
                    buffer.position(info.offset);
                    buffer.limit(info.offset + info.size);
                    mMuxer.writeSampleData(mTrackIndex, buffer, info);
                }
                mEncoder.releaseOutputBuffer(index, false);
                // End-of-stream ends the drain at once, even in the final pass.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
            }
        }
    }
}
