/*
 * Keeps one TCP connection to a chosen remote device through OkSocket and turns the device's
 * replies into EventBus events. connectDevice drops any earlier connection and opens a new one to
 * the device's host and port. It applies the pulse settings and a frame-length reader, then
 * registers mSocketActionAdapter. On success the adapter starts a heartbeat pulse with mHeartCmd.
 * Each get or set method sends a command only while isConnect holds; otherwise it shows a message.
 * onSocketReadResponse sorts replies by body byte 0 (command), byte 1 (status, 0 for success) and
 * byte 18 (parameter ID), and posts the matching result event. releaseConnect resets every
 * connection field and also runs in onDestroy.
 */
package com.elbenex.hardware.s301.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.elbenex.hardware.s301.bean.RemoteDevice;
import com.elbenex.hardware.s301.bean.cmd.BlankCmd;
import com.elbenex.hardware.s301.bean.cmd.EZoomCmd;
import com.elbenex.hardware.s301.bean.cmd.HeartCmd;
import com.elbenex.hardware.s301.bean.cmd.InfoCmd;
import com.elbenex.hardware.s301.bean.cmd.PaletteCmd;
import com.elbenex.hardware.s301.bean.cmd.SceneCmd;
import com.elbenex.hardware.s301.bean.cmd.SynctimeCmd;
import com.elbenex.hardware.s301.bean.eventbus.BlankEvent;
import com.elbenex.hardware.s301.bean.eventbus.ConnectionEvent;
import com.elbenex.hardware.s301.bean.eventbus.EZoomEvent;
import com.elbenex.hardware.s301.bean.eventbus.InfoEvent;
import com.elbenex.hardware.s301.bean.eventbus.PaletteEvent;
import com.elbenex.hardware.s301.bean.eventbus.SceneEvent;
import com.elbenex.hardware.s301.bean.eventbus.SynctimeEvent;
import com.elbenex.hardware.s301.helper.CmdHelper;
import com.elbenex.hardware.s301.helper.RAConfig;
import com.elbenex.hardware.s301.helper.XHelper;
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.nio.ByteOrder;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SocketService extends Service {

    /**
     * Set to null on disconnect or failed connect, which makes isConnect false even while the
     * manager object still exists.
     */
    private RemoteDevice mConnectionDevice;
    private ConnectionInfo mConnectionInfo;
    private Handler handler;
    private IConnectionManager mConnectionManager;
    /**
     * Sent back inside the failed ConnectionEvent, so subscribers can tell an automatic attempt
     * from one the user asked for.
     */
    private boolean isAutoConnect = false;

    /**
     * One heartbeat command shared by all pulses: its index goes up in onPulseSend and is reset on
     * connection success and on each successful heartbeat reply.
     */
    private HeartCmd mHeartCmd = new HeartCmd();

    @Override
    public IBinder onBind(Intent intent) {
        return new SocketServiceBinder();
    }

    public class SocketServiceBinder extends Binder {

        public SocketService getSocketService() {
            return SocketService.this;
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Bound to the looper of the thread that runs onCreate; its messages go to
        // onHandlerMessage, which has an empty body.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onHandlerMessage(msg);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseConnect();
    }

    public boolean isConnect() {
        // The null checks come first, so after a disconnect clears the device the manager's
        // isConnect is not consulted.
        return mConnectionDevice != null && mConnectionInfo != null && mConnectionManager != null && mConnectionManager.isConnect();
    }

    public void connectDevice(RemoteDevice device, boolean isAuto) {
        EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.CONN_CODE_START));
        // releaseConnect sets the device to null and isAutoConnect to false, so the new values
        // have to be assigned after it, not before.
        releaseConnect();
        mConnectionDevice = device;
        isAutoConnect = isAuto;
        // 初始化
        mConnectionInfo = new ConnectionInfo(mConnectionDevice.host, mConnectionDevice.port);
        mConnectionManager = OkSocket.open(mConnectionInfo);
        // Options are set before connect so that this connection uses the reader protocol and
        // pulse settings.
        configConnectOptions();
        // 连接
        mConnectionManager.registerReceiver(mSocketActionAdapter);
        mConnectionManager.connect();
    }

    public RemoteDevice getConnectionDevice() {
        return mConnectionDevice;
    }

    /**
     * All senders share one pattern: return with a message when not connected, otherwise send. The
     * answer arrives later in onSocketReadResponse and reaches callers only as an event.
     */
    public void getInfoParameter() {
        if (!isConnect()) {
            show("设备未连接，获取设备信息失败");
            return;
        }
        mConnectionManager.send(InfoCmd.create());
    }

    /**
     * The set methods build a command from the given value; the matching get methods build the
     * same command type with no argument.
     */
    public void setEZoomParameter(RAConfig.EZoom ezoom) {
        if (!isConnect()) {
            show("设备未连接，设置设备电子缩放");
            return;
        }
        mConnectionManager.send(EZoomCmd.create(ezoom));
    }

    public void getEZoomParameter() {
        if (!isConnect()) {
            show("设备未连接，获取电子缩放失败");
            return;
        }
        mConnectionManager.send(EZoomCmd.create());
    }

    public void setSceneParameter(RAConfig.SCENEMODEL scenemodel) {
        if (!isConnect()) {
            show("设备未连接，设置设备融合失败");
            return;
        }
        mConnectionManager.send(SceneCmd.create(scenemodel));
    }

    public void getSceneParameter() {
        if (!isConnect()) {
            show("设备未连接，获取设备场景模式失败");
            return;
        }
        mConnectionManager.send(SceneCmd.create());
    }

    public void setPaletteParameter(RAConfig.PALETTES palettes) {
        if (!isConnect()) {
            show("设备未连接，设置调色板失败");
            return;
        }
        mConnectionManager.send(PaletteCmd.create(palettes));
    }

    public void getPaletteParameter() {
        if (!isConnect()) {
            show("设备未连接，获取调色板失败");
            return;
        }
        mConnectionManager.send(PaletteCmd.create());
    }

    public void blankRefresh() {
        if (!isConnect()) {
            show("设备未连接，挡片刷新失败");
            return;
        }
        mConnectionManager.send(BlankCmd.create());
    }

    /**
     * The device's answer is handled in the CMD_RTC branch of onSocketReadResponse.
     */
    public void syncDeviceTime() {

        if (!isConnect()) {
            show("设备未连接，同步设备时间失败");
            return;
        }

        mConnectionManager.send(SynctimeCmd.create());

    }

    /**
     * Receivers are removed before disconnecting, and every field is cleared afterwards, so
     * isConnect returns false. With no manager the call only resets the fields.
     */
    public void releaseConnect() {
        if (mConnectionManager != null) {
            mConnectionManager.unRegisterReceiver(mSocketActionAdapter);
            mConnectionManager.disconnect();
        }
        mConnectionManager = null;
        mConnectionInfo = null;
        mConnectionDevice = null;
        isAutoConnect = false;
    }

    private SocketActionAdapter mSocketActionAdapter = new SocketActionAdapter() {
        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
            super.onSocketDisconnection(info, action, e);
            show("onSocketDisconnection");
            EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.CONN_CODE_DISCONN));
            mConnectionDevice = null;
        }

        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
            super.onSocketConnectionSuccess(info, action);
            show("onSocketConnectionSuccess");
            mHeartCmd.reset();
            // Heartbeats begin only after a successful connection, and mHeartCmd is reset first so
            // each new connection starts counting again.
            mConnectionManager.getPulseManager().setPulseSendable(mHeartCmd).pulse();
            EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.CONN_CODE_SUCCESS));
        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
            super.onSocketConnectionFailed(info, action, e);
            show("onSocketConnectionFailed");
            EventBus.getDefault().post(new ConnectionEvent(ConnectionEvent.CONN_CODE_FAILED, isAutoConnect));
            mConnectionDevice = null;
        }

        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
            super.onSocketReadResponse(info, action, data);
            if (data != null) {
                byte[] bodys = data.getBodyBytes();
                // Bodies shorter than 2 bytes are ignored because every branch reads the status at
                // index 1; the parameter and control branches also need more than 18 bytes to read
                // the ID at index 18.
                if (bodys != null && bodys.length > 1) {
                    if (bodys[0] == HeartCmd.CMD_HEARTBEAT) {
                        if (bodys[1] == 0) {
                            show("心跳响应");
                            // Feeding the pulse manager records the reply; with
                            // setPulseFeedLoseTimes(3) the manager counts pulses that go
                            // unanswered.
                            mConnectionManager.getPulseManager().feed();
                            mHeartCmd.reset();
                        } else {
                            show("心跳响应失败");
                        }
                    } else if (bodys[0] == HeartCmd.CMD_SET_PARAMETER && bodys.length > 18) {
                        if (bodys[1] == 0) {
                            if (bodys[18] == EZoomCmd.PARAMETER_EZOOM_ID) {
                                show("电子缩放设置成功");
                                EventBus.getDefault().post(new EZoomEvent(EZoomEvent.EZOOM_CODE_SET_SUCCESS));
                            } else if (bodys[18] == SceneCmd.PARAMETER_SCENE_ID) {
                                show("场景模式设置成功");
                                EventBus.getDefault().post(new SceneEvent(SceneEvent.SCENE_CODE_SET_SUCCESS));
                            } else if (bodys[18] == PaletteCmd.PARAMETER_PALETTE_ID) {
                                show("调色板设置成功");
                                EventBus.getDefault().post(new PaletteEvent(PaletteEvent.PALETTE_CODE_SET_SUCCESS));
                            }
                        } else {
                            show("设置参数响应失败：" + bodys[1] + ",参数ID：" + bodys[18]);
                            if (bodys[18] == EZoomCmd.PARAMETER_EZOOM_ID) {
                                show("电子缩放设置失败");
                                EventBus.getDefault().post(new EZoomEvent(EZoomEvent.EZOOM_CODE_SET_FAILED));
                            } else if (bodys[18] == SceneCmd.PARAMETER_SCENE_ID) {
                                show("场景模式设置失败");
                                EventBus.getDefault().post(new SceneEvent(SceneEvent.SCENE_CODE_SET_FAILED));
                            } else if (bodys[18] == PaletteCmd.PARAMETER_PALETTE_ID) {
                                show("调色板设置失败");
                                EventBus.getDefault().post(new PaletteEvent(PaletteEvent.PALETTE_CODE_SET_FAILED));
                            }
                        }
                    } else if (bodys[0] == HeartCmd.CMD_GET_PARAMETER && bodys.length > 18) {
                        if (bodys[1] == 0) {
                            if (bodys[18] == EZoomCmd.PARAMETER_EZOOM_ID) {
                                show("电子缩放获取成功");
                                // The value byte at index 19 is used as an enum ordinal. If it is
                                // missing, negative, or past the last ordinal, the default
                                // applies, so a byte of -1 yields ZOOM_1. The same fallback rule
                                // holds for the scene and palette branches below.
                                int id = bodys.length > 19 ? bodys[19] : -1;
                                if (id < 0 || id >= RAConfig.EZoom.values().length) id = RAConfig.EZoom.ZOOM_1.ordinal();
                                EventBus.getDefault().post(new EZoomEvent(RAConfig.EZoom.values()[id]));
                            } else if (bodys[18] == SceneCmd.PARAMETER_SCENE_ID) {
                                show("场景模式获取成功");
                                int id = bodys.length > 19 ? bodys[19] : -1;
                                if (id < 0 || id >= RAConfig.SCENEMODEL.values().length) id = RAConfig.SCENEMODEL.STANDARD.ordinal();
                                EventBus.getDefault().post(new SceneEvent(RAConfig.SCENEMODEL.values()[id]));
                            } else if (bodys[18] == PaletteCmd.PARAMETER_PALETTE_ID) {
                                show("调色板获取成功");
                                int id = bodys.length > 19 ? bodys[19] : -1;
                                if (id < 0 || id >= RAConfig.PALETTES.values().length) id = RAConfig.PALETTES.IRON.ordinal();
                                EventBus.getDefault().post(new PaletteEvent(RAConfig.PALETTES.values()[id]));
                            } else if (bodys[18] == InfoCmd.PARAMETER_DEVICEINFO_ID) {
                                // The payload runs from index 19 to two bytes before the end.
                                // Math.max keeps the range from running backwards: a body of 20 or
                                // 21 bytes gives an empty array, and one of 22 bytes gives one
                                // byte.
                                byte[] recDatas = Arrays.copyOfRange(bodys, 19, Math.max(19, bodys.length - 2));
                                // Decoded with the platform default charset.
                                String str = new String(recDatas);
                                show("收到设备型号验证：" + str);
                                // A JSON parse error or a missing dev_type key leaves the empty
                                // string, the same value posted when the device reports failure.
                                String dev_type = "";
                                try {
                                    JSONObject jsonObj = new JSONObject(str);
                                    if (jsonObj.has("dev_type")) dev_type = jsonObj.getString("dev_type");
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                                EventBus.getDefault().post(new InfoEvent(dev_type));
                            }
                        } else {
                            show("获取参数响应失败：" + bodys[1] + ",参数ID：" + bodys[18]);
                            if (bodys[18] == EZoomCmd.PARAMETER_EZOOM_ID) {
                                EventBus.getDefault().post(new EZoomEvent(EZoomEvent.EZOOM_CODE_GET_FAILED));
                            } else if (bodys[18] == SceneCmd.PARAMETER_SCENE_ID) {
                                EventBus.getDefault().post(new SceneEvent(SceneEvent.SCENE_CODE_GET_FAILED));
                            } else if (bodys[18] == PaletteCmd.PARAMETER_PALETTE_ID) {
                                EventBus.getDefault().post(new PaletteEvent(PaletteEvent.PALETTE_CODE_GET_FAILED));
                            } else if (bodys[18] == InfoCmd.PARAMETER_DEVICEINFO_ID) {
                                EventBus.getDefault().post(new InfoEvent(""));
                            }
                        }
                    } else if (bodys[0] == HeartCmd.CMD_CONTROL_DEVICE && bodys.length > 18) {
                        if (bodys[1] == 0) {
                            if (bodys[18] == HeartCmd.ACTION_BLANK_LB_ID) {
                                EventBus.getDefault().post(new BlankEvent(BlankEvent.BLANK_CODE_SUCCESS));
                            }
                        } else {
                            show("设备控制失败：" + bodys[1] + ",参数ID：" + bodys[18]);
                            if (bodys[18] == HeartCmd.ACTION_BLANK_LB_ID) {
                                EventBus.getDefault().post(new BlankEvent(BlankEvent.BLANK_CODE_FAILED));
                            }
                        }
                    } else if (bodys[0] == HeartCmd.CMD_RTC) {
                        if (bodys[1] == 0) {
                            EventBus.getDefault().post(new SynctimeEvent(SynctimeEvent.SYNC_CODE_SUCCESS));
                        } else {
                            EventBus.getDefault().post(new SynctimeEvent(SynctimeEvent.SYNC_CODE_FAILED));
                        }
                    }
                }
            }
        }

        @Override
        public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
            super.onPulseSend(info, data);
            // Logs the current index, then advances it; a heartbeat reply later resets it.
            show("发送心跳：" + mHeartCmd.heartbeat_index);
            mHeartCmd.plus();
        }

    };

    private void configConnectOptions() {

        if (mConnectionManager != null) {

            OkSocketOptions.Builder builder = new OkSocketOptions.Builder(mConnectionManager.getOption());
            // The pulse period comes from RAConfig, the connection is not held, and the pulse
            // manager allows up to 3 missed heartbeat feeds.
            builder.setPulseFrequency(RAConfig.HEARTBEAT_INTERVAL);
            builder.setConnectionHolden(false);
            builder.setPulseFeedLoseTimes(3);
            // 读解析
            builder.setReaderProtocol(new IReaderProtocol() {
                @Override
                public int getHeaderLength() {
                    return 5;
                }

                @Override
                public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                    int body = 0;
                    if (header != null && header.length == 5) {
                        // 帧头第2~5字节为帧长
                        int total = CmdHelper.bytes2Int(Arrays.copyOfRange(header, 1, 5));
                        // The length field counts 4 bytes fewer than the body it reads, and 2
                        // bytes are added on top: a length of 30 gives a body of 28 bytes. A
                        // header not exactly 5 bytes long gives a body of 0.
                        body = total - 4 + 2;
                    }
                    return body;
                }
            });

            mConnectionManager.option(builder.build());
        }

    }

    /**
     * Every status and error message in this class passes through here to XHelper.show.
     */
    private void show(String msg) {
        XHelper.show(msg);
    }

    private void onHandlerMessage(Message msg) {

    }

}
