/*
 * Describes a discovered device by host, TCP port and RTSP address, and parse builds one from a
 * discovery reply. parse finds the first Types and XAddrs elements by plain string search and
 * accepts only the exact type xh:IrDevice. It then passes the XAddrs text through deRtspurl to get
 * the stream address.
 */
package com.elbenex.hardware.s301.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elbenex.hardware.s301.helper.RAConfig;

public class RemoteDevice {
    public String host;
    /**
     * Defaults to RAConfig.TCP_CONN_PORT. cloneDevice copies only host and rtsp, so a clone's port
     * is always this default.
     */
    public int port =RAConfig.TCP_CONN_PORT ;
    public String rtsp;
    public RemoteDevice cloneDevice(){
        RemoteDevice device = new RemoteDevice();
        device.host = host;
        device.rtsp = rtsp;
        return device;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("host：");
        builder.append(host);
        builder.append(",port：");
        builder.append(port);
        builder.append(",rtsp：");
        builder.append(rtsp);
        return builder.toString();
    }

    /**
     * Returns null when the host or XML is empty, a tag is missing or empty, or the decoded
     * address is blank. It also returns null when the type text is anything other than exactly
     * xh:IrDevice, including with surrounding whitespace.
     */
    public static RemoteDevice parse(String response_host,String xml){
        if (response_host==null||response_host.isEmpty()) return null;
        if (xml==null||xml.isEmpty()) return null;
        String types;
        String xaddrs;
        RemoteDevice remoteDevice = null;
        if (xml.indexOf("<wsdd:Types>")<0|| xml.indexOf("</wsdd:Types>")<0){
            return remoteDevice;
        }
        // 12 and 13 are the lengths of the opening tags, so each substring is the text between the
        // first opening tag and the first closing tag.
        types=xml.substring(xml.indexOf("<wsdd:Types>")+12,xml.indexOf("</wsdd:Types>"));
        if (types==null||types.isEmpty()) return null;
        if (!types.equals("xh:IrDevice")){
            return remoteDevice;
        }
        if (xml.indexOf("<wsdd:XAddrs>")<0 || xml.indexOf("</wsdd:XAddrs>")<0){
            return remoteDevice;
        }
        xaddrs=xml.substring(xml.indexOf("<wsdd:XAddrs>")+13,xml.indexOf("</wsdd:XAddrs>"));
        if (xaddrs==null||xaddrs.isEmpty()) return remoteDevice;
        xaddrs=deRtspurl(xaddrs);
        if (TextUtils.isEmpty(xaddrs.trim())) return null;
        remoteDevice = new RemoteDevice();
        remoteDevice.host = response_host;
        remoteDevice.rtsp = xaddrs;
        return remoteDevice;
    }

    // hex-decodes the address, then rotates each char left by 3 bits and xors it with 0x5A
    private static String deRtspurl(String address) {
        int i=0,j=0;
        // Each pair of hex digits makes one char, so the result is half the input length; the loop
        // reads digits in pairs and relies on an even-length input.
        char[] data=new char[(address.length()/2)];

        while (i<address.length()){
            // Digits at or above 'A' are mapped by subtracting 0x37, so 'A' gives 10; this expects
            // uppercase A-F.
            data[j++] = (char) (((((address.charAt(i)>=0x41)?(address.charAt(i)-0x37):(address.charAt(i)-0x30))<<4)&0xF0)|
                    (((address.charAt(i+1)>=0x41)?(address.charAt(i+1)-0x37):(address.charAt(i+1)-0x30))&0x0F));
            i+=2;
        }
        i=0;
        while (i<(address.length()/2)){
            // Example: hex 41 gives 0x41, rotating left by 3 within 8 bits gives 0x0A, and XOR
            // with 0x5A gives 0x50, the char P.
            data[i]=(char) (((data[i]<<3)&0xF8)|((data[i]>>5)&0x7));
            data[i]= (char) (data[i]^0x5A);
            i++;
        }
        return new String(data);
    }
}
