/*
 * Static file utilities for the app's media: they build timestamped picture and video paths under
 * app-specific external storage, list those files newest first, and extract display details such
 * as MIME type, modified time, video duration and resolution, image size and readable byte counts.
 * The path builders create both the directory and an empty file before returning its path, so a
 * later writer such as XHelper.takePicture only fills it in. Several methods catch exceptions,
 * print them and return an empty or "N.A" value instead of throwing.
 */
package com.elbenex.hardware.s301.helper;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.elbenex.hardware.s301.RAApplication;
import com.elbenex.hardware.s301.bean.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileHelper {

    /**
     * 读取Assets文件夹里面资源
     *
     * @param path Assets文件夹下的相对路劲
     * @return String路劲下的文件内容
     */
    public static String getAssetsFileString(String path) {
        // A null or empty path returns "" without touching the asset manager; an open or read
        // failure also leaves "", and the stream is closed in finally either way.
        if (path == null || path.isEmpty()) return "";

        String result = "";
        InputStream in = null;
        AssetManager am;

        try {
            am = RAApplication.getAppContext().getAssets();
            in = am.open(path);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            // The bytes are decoded with the platform default charset.
            result = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /** 获取应用程序外部路径根目录 */
    public static String getRootPath(String directory) {
        // Resolves the app-specific external files directory for the given subdirectory name, such
        // as TakePictures or RecordMovies from RAConfig.
        return RAApplication.getAppContext().getExternalFilesDir(directory).toString();
    }

    /** 生成图片名称 */
    public static String getPicturePath(String host) {
        String result = "";
        try {
            //生成文件夹
            String basePath = getRootPath(RAConfig.MEDIA_DIRECTORY_PICTURES);
            File f = new File(basePath);
            if (!f.exists()) f.mkdirs();
            //生成文件路径
            String time = String.valueOf(System.currentTimeMillis());
            String name = RAConfig.PICTURES_NAME_FORMAT.replace("[_host]", host)
                                                       .replace("[_time]", time);
            String path = basePath + File.separator + name;

            File file = new File(path);
            if (!file.exists()) file.createNewFile();

            // The path is returned only if the file now exists; any failure leaves the result as
            // "", so callers must check for an empty string.
            if (file.exists()) result = file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /** 获取录制视频时的路径名称 */
    public static String getRecordFilePath(String host) {
        String result = "";
        try {
            //生成文件夹
            String basePath = getRootPath(RAConfig.MEDIA_DIRECTORY_MOVIES);
            File f = new File(basePath);
            if (!f.exists()) f.mkdirs();
            //生成文件路径
            String time = String.valueOf(System.currentTimeMillis());
            // Same naming scheme as pictures, but with the .mp4 template and the movies directory.
            String name = RAConfig.MOVIE_NAME_FORMAT.replace("[_host]", host)
                                                    .replace("[_time]", time);
            String path = basePath + File.separator + name;

            File file = new File(path);
            if (!file.exists()) file.createNewFile();

            if (file.exists()) result = file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /** 获取目录下的所有多媒体文件 */
    public static List<File> getMultimediaFiles(int category) {
        List<File> result = new ArrayList<>();
        try {
            File[] files = null;

            // Category 1 lists pictures and 2 lists recordings; any other value, or a missing
            // directory, gives an empty list.
            if (category == 2) {           //录屏
                String path = getRootPath(RAConfig.MEDIA_DIRECTORY_MOVIES);
                File dir    = new File(path);
                if (dir.exists()) files = dir.listFiles();
            } else if (category == 1) {   //拍照
                String path = getRootPath(RAConfig.MEDIA_DIRECTORY_PICTURES);
                File dir    = new File(path);
                if (dir.exists()) files = dir.listFiles();
            }

            if (files != null && files.length > 0) {
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        // Compares by sign instead of returning the difference, since a large long
                        // gap cast to int could overflow; newer files sort first.
                        long diff = f1.lastModified() - f2.lastModified();
                        if (diff > 0) return -1;
                        else if (diff == 0) return 0;
                        else return 1;
                    }

                    public boolean equals(Object obj) {
                        return true;
                    }
                });

                for (File file : files)
                    result.add(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 合并文件
     *
     * @param a 文件数组
     * @param b 文件数组
     * @return 合并后的文件数组
     */
    public static File[] fileMerger(File[] a, File[] b) {
        // When exactly one side is null, the other array itself is returned rather than a copy;
        // both null gives null.
        if (a == null && b == null) {
            return null;
        } else if (a != null && b == null) {
            return a;
        } else if (a == null && b != null) {
            return b;
        }

        // Elements of a come first, then those of b, each in their original order.
        File[] c = new File[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);

        return c;
    }

    public static String getMimeType(File file) {
        // The lookup uses only the file name's extension through the JDK file name map, not the
        // file contents.
        return URLConnection.getFileNameMap().getContentTypeFor(file.getName());
    }

    public static boolean hasVideoFile(File file) {
        if (file == null) return false;
        if (TextUtils.isEmpty(file.getPath()))return false;
        // getContentTypeFor gives null when the type of the file name is unknown.
        String type = getMimeType(file);
        // Accepts any type containing "video", e.g. video/mp4.
        if (type == null || type.indexOf("video") < 0) return false;
        return true;
    }

    public static String getFileLastTime(File file) {
        if (file == null || !file.exists()) return "";
        // Formats the last-modified time in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified()));
    }

    public static VideoInfo getVideoFileDuration(File file) {
        VideoInfo info = new VideoInfo();
        // Both fields start as "N.A" so that a file without readable metadata still gives a
        // displayable result; a failure after the duration is set keeps the duration and leaves
        // the resolution as "N.A".
        info.video_duration = "N.A";
        info.video_rz       = "N.A";

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(file.getPath());
            String str = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata duration is in milliseconds, which getDurationText splits into hours,
            // minutes and seconds.
            long duration = Long.parseLong(str);
            info.video_duration = XHelper.getDurationText(duration);
            String mWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String mHeight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            info.video_rz = mWidth + " x " + mHeight;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally so the retriever is freed even when reading or parsing
                // fails.
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return info;
    }

    public static String getImageFileRez(File file) {
        if (file == null || !file.exists()) return "";
        // decodeFile returns null for data it cannot decode, which has no size to give.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) return "";
        return bitmap.getWidth() + " x " + bitmap.getHeight();
    }

    /** 格式化单位 */
    public static String getFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Thresholds are powers of 1024, and the "#.00" pattern always prints two decimals, e.g.
        // 1536 gives "1.50KB" and 500 gives "500.00B"; zero is handled first because the pattern
        // alone would print ".00B".
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    public static String getFilePath(File file) {
        if (file == null) return "N.A";
        String path = file.getPath();
        // Drops everything before the separator in front of "Android", e.g.
        // /storage/emulated/0/Android/data/app/files/a.jpg becomes /Android/data/app/files/a.jpg;
        // paths without it, or starting with it, are returned whole.
        if (!TextUtils.isEmpty(path) && path.indexOf("Android") > 0) {
            path = path.substring(path.indexOf("Android") - 1);
        }
        return path;
    }
}
