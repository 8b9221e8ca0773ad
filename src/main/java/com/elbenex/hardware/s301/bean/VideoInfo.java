/*
 * Plain holder of two public strings, video_rz and video_duration, with no behaviour.
 */
package com.elbenex.hardware.s301.bean;

public class VideoInfo {
    public String video_rz;
    public String video_duration;
}
