/*
 * Holds the app's fixed settings: ports, addresses and timeouts for device discovery and
 * connection, media directory names with file name templates, and the enums for device models and
 * camera options that events and helpers pass around. Where ordinals are stored, as with LANGUAGE,
 * the order of enum values matters.
 */
package com.elbenex.hardware.s301.helper;

public class RAConfig {
    //通信约定
    public static final int    TCP_CONN_PORT   = 8080;           //TCP连接端口
    public static final int    HEARTBEAT_INTERVAL   = 1000;         //心跳包发送间隔

    public static final int    UDP_GROUP_PORT = 3702;                //UDP组端口
    public static final int    UDP_SEARCH_TIMEOUT = 5 * 1000;        //搜索连接超时
    public static final String UDP_GROUP_HOST = "239.255.255.250";   //UDP组网IP
    public static final int    RTSP_REPLAY_TIMEOUT = 5 * 1000;       //RTSP查找播放地址超时

    //媒体目录
    public static final String MEDIA_DIRECTORY_PICTURES = "TakePictures";
    /**
     * FileHelper replaces [_host] and [_time] when it builds capture paths.
     */
    public static final String PICTURES_NAME_FORMAT     = "[_host]_[_time].jpg";
    public static final String MEDIA_DIRECTORY_MOVIES   = "RecordMovies";
    public static final String MOVIE_NAME_FORMAT        = "[_host]_[_time].mp4";
    //产品支持类型
    public enum SupportType {
        /**
         * A device-reported type must equal one of these strings after trimming for
         * XHelper.verificationDevType to accept it.
         */
        HT_B02("HT-B02"), HT_B03("HT-B03"),
        HT_B12("HT-B12"), HT_B11_PLUS("HT-B11+"),
        HT_AM01("HT-AM01");

        private String type;

        SupportType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
    //录制视频最短时间
    public static final double RECORD_VIDEO_MIN_TIME = 2 * 1000;

    //语言
    public enum LANGUAGE {
        /**
         * ShareHelper stores this enum's ordinal, so reordering or inserting values changes what
         * saved settings mean.
         */
        L_ENGLISH, L_CHINESE
    }

    //成像模式
    public enum IMAGEMODE {
        THERMAL, BLEND, GLIMMER, PIP
    }

    //色彩
    public enum PALETTES {
        WHITEHOT, BLACKHOT, FIREHOT,
        RAINBOW, IRON, COOL,
    }

    //调焦
    public enum FOCUSING {
        FOCUSING_PLUS, FOCUSING_LOWER,
        FOCUSING_STOP
    }

    //热成像变焦
    public enum EZoom {
        ZOOM_1, ZOOM_2, ZOOM_4, ZOOM_8,
    }

    //连接模式
    public enum CONNMODE {
        AP, STA
    }

    //图片旋转角度
    public enum ROTATE {
        R0(0), R90(90), R180(180), R270(270);

        private int angle;

        ROTATE(int angle) {
            this.angle = angle;
        }

        public int getAngle() {
            return angle;
        }
    }

    //场景模式
    public enum SCENEMODEL {
        STANDARD, CITY, FOREST,
        CUSTOM1, CUSTOM2, CUSTOM3,
    }
}
