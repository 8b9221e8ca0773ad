/*
 * Static utilities for the rest of the app: debug logging, system language detection, network
 * checks such as the Wi-Fi DHCP state, local IPv4 addresses and a free-port search, screen size,
 * duration text, bitmap scaling and rotation, and saving snapshots as JPEG through FileHelper.
 * verificationDevType checks a reported type against RAConfig.SupportType and records the match on
 * the application.
 */
package com.elbenex.hardware.s301.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;

import com.elbenex.hardware.s301.RAApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class XHelper {
    private static final String TAG = "XIAO_";

    public static void show(String msg) {
        Log.d(TAG, msg);
    }

    //获取系统语言设置
    public static RAConfig.LANGUAGE getSystemLanguage() {
        // Only the first preferred locale counts; any Chinese variant maps to L_CHINESE and every
        // other language to L_ENGLISH.
        Locale locale = LocaleList.getDefault().get(0);

        if (locale != null) {
            if (locale.getLanguage().equals("zh")) {
                return RAConfig.LANGUAGE.L_CHINESE;
            }
        }

        return RAConfig.LANGUAGE.L_ENGLISH;
    }

    //是否连接上Wlan局域网
    public static boolean isConnectWLAN() {
        WifiManager wifiMgr = (WifiManager) RAApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null) return false;
        DhcpInfo dhcpInfo = wifiMgr.getDhcpInfo();
        if (dhcpInfo == null) {
            show("Dhcp为空");
            return false;
        }
        // A nonzero DHCP server address is taken to mean a WLAN connection; the int holds the
        // address low byte first, so 0x0101A8C0 logs as 192.168.1.1.
        if (dhcpInfo.serverAddress != 0) {
            int id = dhcpInfo.serverAddress;
            show("WIFI server ip = " + ((id & 0xFF) + "." + ((id >> 8) & 0xFF) + "."
                    + ((id >> 16) & 0xFF) + "." + ((id >> 24) & 0xFF)));
        } else {
            show("WIFI server id = null");
        }

        return dhcpInfo.serverAddress != 0;
    }

    //获取手机所有地址
    public static List<String> getNetAddress() {
        try {
            List<String> result = new ArrayList<>();
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface ni : Collections.list(nis)) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet6Address) continue;
                    if (TextUtils.isEmpty(address.getHostAddress())) continue;
                    if (address.getHostAddress().equals("127.0.0.1")) continue;
                    result.add(address.getHostAddress());
                }
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //查看端口是否被占用
    public static boolean isPortUsing(int port) {
        try {
            // Binding a server socket is the test: success means the port is free, so the socket
            // is closed at once and false returned, while an IOException from the bind means it is
            // taken.
            ServerSocket socket = new ServerSocket(port);
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    //获取可用端口
    public static int getUsablePort(int defPort) {
        // Scans upward from defPort through 65535 and returns the first free port, e.g. 8080 busy
        // and 8081 free gives 8081; -1 if none is free.
        for (int port = defPort; port <= 0xFFFF; port++) {
            if (!isPortUsing(port)) {
                return port;
            }
        }

        return -1;
    }

    //屏幕尺寸
    public static Size getScreenSize() {
        DisplayMetrics dm = RAApplication.getAppContext().getResources().getDisplayMetrics();
        return new Size(dm.widthPixels, dm.heightPixels);
    }

    public static String getDurationText(long duration) {
        // Splits milliseconds into zero-padded fields, e.g. 3723000 gives "01: 02: 03"; hours wrap
        // at 24 because of the day modulus.
        long hour   = duration % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        long minute = duration % (1000 * 60 * 60) / (1000 * 60);
        long second = duration % (1000 * 60) / 1000;

        return (hour < 10 ? "0" + hour : hour) + ": " + (minute < 10 ? "0" + minute : minute)
                + ": " + (second < 10 ? "0" + second : second);
    }

    //缩放
    public static Bitmap bitmapScale(Bitmap bitmap, int newWidth, int newHeight) {
        int width  = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix m = new Matrix();
        // The two axes are scaled independently, so the aspect ratio is not kept, e.g. 200x100 to
        // 100x100 scales by 0.5 and 1.0; the true flag turns on filtering.
        float scaleWidth  = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        m.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
    }

    //生成图片
    public static boolean takePicture(String host, Bitmap bitmap) {
        try {
            // getPicturePath has already created the empty target file; the JPEG is written into
            // it at quality 100, try-with-resources closes the stream, and any exception gives
            // false.
            String path = FileHelper.getPicturePath(host);
            File file = new File(path);
            if (!file.exists()) file.createNewFile();

            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    //验证设备型号
    public static boolean verificationDevType(String dev_type) {
        if (TextUtils.isEmpty(dev_type)) return false;
        for (int i = 0; i < RAConfig.SupportType.values().length; i++) {
            // The trimmed type must match a model string exactly, e.g. " HT-B03 " matches HT_B03;
            // the first match is stored on RAApplication before true is returned.
            if (dev_type.trim().equals(RAConfig.SupportType.values()[i].getType())) {
                RAApplication.setSupportType(RAConfig.SupportType.values()[i]);
                return true;
            }
        }

        return false;
    }

    //位图旋转
    public static Bitmap rotateBitmap(Bitmap bmp, int angle) {
        // A zero angle or null input returns the same bitmap untouched.
        if (angle == 0 || bmp == null) return bmp;

        Matrix m = new Matrix();
        // Rotates around the center; createBitmap sizes the result to the rotated bounds, so 90 or
        // 270 degrees swaps width and height.
        m.setRotate(angle, bmp.getWidth() / 2, bmp.getHeight() / 2);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
    }
}
