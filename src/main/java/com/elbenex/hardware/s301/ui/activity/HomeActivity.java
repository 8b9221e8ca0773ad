/*
 * Main screen of the app: it finds a device on the local network, connects to it, checks that it
 * is a supported model, and plays its RTSP video, with controls for snapshots, recording and
 * device settings. Binding a search service and a socket service starts the flow; when the search
 * ends, the first device found is connected automatically, and a confirmed device-info reply
 * starts the stream through the ffmpeg player. Decoded frames arrive on the player's callback and
 * are copied into one shared Bitmap guarded by a read-write lock, which snapshots and the record
 * thread read under the read lock. Service progress reaches this class as EventBus events handled
 * on the main thread; these drive the wait dialogs, the device list and starting or stopping
 * playback. The zoom, scene, palette and settings popups are sized from the measured left menu
 * root, so none can open until that view has been laid out.
 */
package com.elbenex.hardware.s301.ui.activity;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kongzue.dialogx.dialogs.BottomDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.elbenex.hardware.s301.R;
import com.elbenex.hardware.s301.RAApplication;
import com.elbenex.hardware.s301.adapter.DevicesAdapter;
import com.elbenex.hardware.s301.base.BaseActivity;
import com.elbenex.hardware.s301.bean.RemoteDevice;
import com.elbenex.hardware.s301.bean.eventbus.BlankEvent;
import com.elbenex.hardware.s301.bean.eventbus.ConnectionEvent;
import com.elbenex.hardware.s301.bean.eventbus.EZoomEvent;
import com.elbenex.hardware.s301.bean.eventbus.InfoEvent;
import com.elbenex.hardware.s301.bean.eventbus.PaletteEvent;
import com.elbenex.hardware.s301.bean.eventbus.SceneEvent;
import com.elbenex.hardware.s301.bean.eventbus.SearchEvent;
import com.elbenex.hardware.s301.bean.eventbus.SynctimeEvent;
import com.elbenex.hardware.s301.bean.eventbus.WifiEvent;
import com.elbenex.hardware.s301.helper.RAConfig;
import com.elbenex.hardware.s301.helper.ShareHelper;
import com.elbenex.hardware.s301.helper.XHelper;
import com.elbenex.hardware.s301.helper.thread.RecordVideoThread;
import com.elbenex.hardware.s301.service.SearchDeviceService;
import com.elbenex.hardware.s301.service.SocketService;
import com.elbenex.hardware.s301.view.popupview.CommonPopupWindow;
import com.welravan.media.ffmpeg.FFmpeg;
import com.welravan.media.ffmpeg.OnFFmpegCallback;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the player callback to receive play result codes and raw decoded frames. Implements
 * the record-thread listener so that the record thread can pull frames through onRecordFrame.
 */
public class HomeActivity extends BaseActivity implements OnFFmpegCallback, RecordVideoThread.VideoFrameListener {

    /**
     * Message code for the recording timer. onHandlerMessage handles it and posts it again every
     * 500 ms until stopRecord removes it.
     */
    private final static int WHAT_RECORD_TIME = 0x01;

    private FFmpeg ffmpeg;
    private View mHomeLeftMenuLayout, mHomeLeftMenuRoot, mHomeRightMenuLayout, mHomeRightMenuRoot;
    private ImageView mHomeGalleryBtn, mHomePictureBtn, mHomeRecordBtn, mHomeBlankBtn, mHomeEZoomBtn, mHomeSceneBtn, mHomePaletteBtn, mHomeSettingBtn;
    private TextView mHomeGalleryText, mHomePictureText, mHomeRecordText, mHomeBlankText, mHomeEZoomText, mHomeSceneText, mHomePaletteText, mHomeSettingText;
    private ImageView mVideoFrameView, mHomeVideoPlayImage;
    private TextView mHomeVideoRecordTime;
    /**
     * Wall-clock time in milliseconds when recording started, set in startRecord. The on-screen
     * timer and the minimum-duration check in stopRecord both measure from it.
     */
    private long mRecordStartTime = 0;
    /**
     * Null whenever no recording is active. startRecord assigns it and stopRecord clears it, so
     * the record button uses its nullness to decide between start and stop.
     */
    private RecordVideoThread mRecordThread;
    /**
     * Latest decoded frame. It is created at the size of the first frame after playback starts. It
     * is reset to null when playback succeeds, so a new stream gets a bitmap of its own size. The
     * decoder writes it under the write lock; snapshots and recording read it under the read lock.
     */
    private Bitmap mVideoFrameBitmap;
    private Animation mLoadVideoAnimation;
    /**
     * Lets any number of readers (snapshot, record thread) overlap each other while keeping them
     * out of the bitmap during a decoder write.
     */
    private final ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    /**
     * Size of the left menu root measured after the first layout. Popup widths, heights and
     * offsets are multiples of these values. While either is zero, every popup show method returns
     * without doing anything.
     */
    private int mPopupWindowBaseWidth = 0, mPopupWindowBaseHeight = 0;

    @Override
    protected void onInitView() {
        initHomeView();
    }

    @Override
    protected void onInitData() {
        // Registration happens before the services are bound. The first search starts from the
        // search service's bind callback, so its events are already delivered here.
        EventBus.getDefault().register(this);
        ffmpeg = new FFmpeg();
        initService();
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        if (msg.what == WHAT_RECORD_TIME) {
            //更新视频录制时间
            mHomeVideoRecordTime.post(() -> mHomeVideoRecordTime.setText(XHelper.getDurationText(System.currentTimeMillis() - mRecordStartTime)));
            // Reposting itself makes the timer refresh twice a second. The loop ends only when
            // stopRecord calls removeMessages for this code.
            mHandler.sendEmptyMessageDelayed(WHAT_RECORD_TIME, 500);
        }
    }

    @Override
    protected void onStop() {
        // Leaving the screen always ends an active recording. This includes opening the gallery,
        // which stops the recording through this path.
        super.onStop();
        stopRecord();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the screen retries discovery only when no search is running, no device is
        // connected and WLAN is up. Old dialogs are cleared first so they do not pile up with the
        // new wait dialog.
        if (!searching_device && !mSocketService.isConnect() && XHelper.isConnectWLAN()) {
            closeAllDialog();
            initSearch();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown undoes onInitData and the connect path: it unbinds both services, unregisters
        // from EventBus, stops recording, releases the player, and releases the wake lock taken on
        // a successful connection.
        super.onDestroy();
        unbindService(mSearchDeviceConnect);
        unbindService(mSocketConnect);
        EventBus.getDefault().unregister(this);
        stopRecord();
        ffmpeg.release();
        releaseWakeLock();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_home;
    }

    @Override
    public Bitmap onRecordFrame() {
        Bitmap mCopyBitmap = null;
        if (mVideoFrameBitmap != null) {
            mReadWriteLock.readLock().lock();
            mCopyBitmap = mVideoFrameBitmap.copy(Bitmap.Config.ARGB_8888, true);
            mReadWriteLock.readLock().unlock();
        }
        return mCopyBitmap;
    }

    /**
     * Posted to the record button so that both the UI thread and the player callback thread can
     * call it. It switches the icon, the timer's visibility and the label together.
     */
    private void updateRecordView(boolean recording) {
        mHomeRecordBtn.post(() -> {
            mHomeRecordBtn.setImageResource(recording ? R.mipmap.ic_home_record_focus : R.mipmap.ic_home_record_normal);
            mHomeVideoRecordTime.setVisibility(recording ? View.VISIBLE : View.GONE);
            mHomeRecordText.setText(getStringValue(recording ? R.string.home_menu_record_stop : R.string.home_menu_record_start));
        });
    }

    /**
     * Recording needs a live connection and a playing stream, and does nothing if a record thread
     * already exists. The thread is sized from the frame view rather than the stream. For example,
     * a view measured at 1280x720 loads the thread with 1280 and 720 and the connected device's
     * host. A zero-sized view, or a failed load, shows a tip and leaves mRecordThread null.
     */
    private void startRecord() {
        if (checkConnectDevice() && ffmpeg.isPlay()) {
            if (mRecordThread == null) {
                if (mVideoFrameView != null && (mVideoFrameView.getWidth() * mVideoFrameView.getHeight()) > 0) {
                    mRecordThread = RecordVideoThread.load(mVideoFrameView.getWidth(), mVideoFrameView.getHeight(), mSocketService.getConnectionDevice().host);
                    if (mRecordThread == null) {
                        PopTip.show(getStringValue(R.string.record_video_init_error));
                        return;
                    }
                    mRecordThread.record(this);
                    updateRecordView(true);
                    // The start time is taken after the thread begins, and the timer message is
                    // sent at once so the display starts from zero.
                    mRecordStartTime = System.currentTimeMillis();
                    mHandler.sendEmptyMessage(WHAT_RECORD_TIME);
                } else {
                    PopTip.show(getStringValue(R.string.record_video_videsize_error));
                }
            }
        } else {
            PopTip.show(getStringValue(R.string.record_video_noplay_error));
        }
    }

    private void stopRecord() {
        // Only a thread that is actually recording is stopped. The UI goes back to idle and the
        // timer loop is removed. If the recording lasted less than RAConfig.RECORD_VIDEO_MIN_TIME,
        // a tip appears, so a 800 ms recording triggers it whenever that constant is above 800.
        if (mRecordThread != null && mRecordThread.isRecording()) {
            mRecordThread.stopRecord();
            mRecordThread = null;
            updateRecordView(false);
            mHandler.removeMessages(WHAT_RECORD_TIME);
            if ((System.currentTimeMillis() - mRecordStartTime) < RAConfig.RECORD_VIDEO_MIN_TIME) {
                PopTip.show(getStringValue(R.string.record_video_nostart_error1));
            }
        }
    }

    private void takePicture() {
        // A snapshot needs a connection, a playing stream, a measured frame view and at least one
        // decoded frame. The read lock is held while XHelper.takePicture saves the bitmap under
        // the device host, so the decoder cannot rewrite it during the save. Only success is
        // reported to the user.
        if (checkConnectDevice() && ffmpeg.isPlay()) {
            if (mVideoFrameView != null && (mVideoFrameView.getWidth() * mVideoFrameView.getHeight()) > 0 && mVideoFrameBitmap != null) {
                boolean take_success;
                mReadWriteLock.readLock().lock();
                take_success = XHelper.takePicture(mSocketService.getConnectionDevice().host, mVideoFrameBitmap);
                mReadWriteLock.readLock().unlock();
                if (take_success) PopTip.show(getStringValue(R.string.picture_take_success));
            } else {
                PopTip.show(getStringValue(R.string.picture_videsize_error));
            }
        } else {
            PopTip.show(getStringValue(R.string.picture_noplay_error));
        }
    }

    private View.OnClickListener mHomeViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onHomeViewItemClick(v);
        }
    };

    /**
     * Single dispatcher for every home button, chosen by view id.
     */
    private void onHomeViewItemClick(View v) {
        switch (v.getId()) {
            case R.id.home_gallery_icon:
                // While recording, the gallery goes through a confirmation dialog instead of
                // opening straight away.
                if (mRecordThread != null && mRecordThread.isRecording()) {
                    showVideoRecordingTip();
                } else {
                    startActivity(new Intent(HomeActivity.this, MediaActivity.class));
                }
                break;
            case R.id.home_picture_icon:
                takePicture();
                break;
            case R.id.home_record_icon:
                // The record button toggles. A thread that exists but is not yet recording gets an
                // error tip instead of a second start or a stop.
                if (mRecordThread == null) {
                    startRecord();
                } else if (!mRecordThread.isRecording()) {
                    PopTip.show(getStringValue(R.string.record_video_nostart_error));
                } else {
                    stopRecord();
                }
                break;
            case R.id.home_blank_icon:
                if (!checkConnectDevice()) {
                    tipFailed(R.string.connection_device_failed);
                } else {
                    mSocketService.blankRefresh();
                }
                break;
            case R.id.home_ezoom_icon:
                showPopupEZoomWindowView();
                break;
            case R.id.home_scene_icon:
                showPopupSceneWindowView();
                break;
            case R.id.home_palette_icon:
                showPopupPaletteWindowView();
                break;
            case R.id.home_setting_icon:
                showPopupSettingWindowView();
                break;
            // The play image doubles as a retry button after playback fails or the device
            // disconnects.
            case R.id.home_video_play_image:
                if (!checkConnectDevice()) {
                    PopTip.show(getStringValue(R.string.play_failed_notconnected_message));
                } else {
                    playVideoStream();
                }
                break;
        }
    }

    private void initHomeView() {
        mHomeLeftMenuRoot = findViewById(R.id.home_leftmenu_root);
        mHomeRightMenuRoot = findViewById(R.id.home_rightmenu_root);
        mHomeLeftMenuLayout = findViewById(R.id.home_leftmenu_layout);
        mHomeRightMenuLayout = findViewById(R.id.home_rightmenu_layout);
        mHomeGalleryBtn = findViewById(R.id.home_gallery_icon);
        mHomeGalleryText = findViewById(R.id.home_gallery_text);
        mHomePictureBtn = findViewById(R.id.home_picture_icon);
        mHomePictureText = findViewById(R.id.home_picture_text);
        mHomeRecordBtn = findViewById(R.id.home_record_icon);
        mHomeRecordText = findViewById(R.id.home_record_text);
        mHomeBlankBtn = findViewById(R.id.home_blank_icon);
        mHomeBlankText = findViewById(R.id.home_blank_text);
        mHomeEZoomBtn = findViewById(R.id.home_ezoom_icon);
        mHomeEZoomText = findViewById(R.id.home_ezoom_text);
        mHomeSceneBtn = findViewById(R.id.home_scene_icon);
        mHomeSceneText = findViewById(R.id.home_scene_text);
        mHomePaletteBtn = findViewById(R.id.home_palette_icon);
        mHomePaletteText = findViewById(R.id.home_palette_text);
        mHomeSettingBtn = findViewById(R.id.home_setting_icon);
        mHomeSettingText = findViewById(R.id.home_setting_text);
        mVideoFrameView = findViewById(R.id.video_frame_view);
        mHomeVideoPlayImage = findViewById(R.id.home_video_play_image);
        mHomeVideoRecordTime = findViewById(R.id.home_video_record_time);
        mHomeGalleryBtn.setOnClickListener(mHomeViewClick);
        mHomePictureBtn.setOnClickListener(mHomeViewClick);
        mHomeRecordBtn.setOnClickListener(mHomeViewClick);
        mHomeBlankBtn.setOnClickListener(mHomeViewClick);
        mHomeEZoomBtn.setOnClickListener(mHomeViewClick);
        mHomeSceneBtn.setOnClickListener(mHomeViewClick);
        mHomePaletteBtn.setOnClickListener(mHomeViewClick);
        mHomeSettingBtn.setOnClickListener(mHomeViewClick);
        mHomeVideoPlayImage.setOnClickListener(mHomeViewClick);
        // Runs once, after a layout pass where the left menu root has layout params. It then
        // removes itself and stores the measured size as the base unit for all popups.
        mHomeLeftMenuRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mHomeLeftMenuRoot.getLayoutParams() == null) return;
                mHomeLeftMenuRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mPopupWindowBaseWidth = mHomeLeftMenuRoot.getMeasuredWidth();
                mPopupWindowBaseHeight = mHomeLeftMenuRoot.getMeasuredHeight();
            }
        });

        // Waits until the play image has a nonzero measured size, then makes it a square one sixth
        // of the screen height. For example, a screen height of 1080 px gives a 180x180 px image.
        mHomeVideoPlayImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mHomeVideoPlayImage.getMeasuredWidth() * mHomeVideoPlayImage.getMeasuredHeight() > 0 && mHomeVideoPlayImage.getLayoutParams() != null) {
                    mHomeVideoPlayImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams mLayoutParams = mHomeVideoPlayImage.getLayoutParams();
                    mLayoutParams.height = mLayoutParams.width = (int) (XHelper.getScreenSize().getHeight() * 0.16666667f);
                    mHomeVideoPlayImage.setLayoutParams(mLayoutParams);
                }
            }
        });
    }

    /**
     * The loading animation is inflated only once and reused for every play attempt.
     */
    private void initAnimation() {
        if (mLoadVideoAnimation == null) {
            mLoadVideoAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_home_video_load_anim);
        }
    }

    private void closeAllDialog() {
        // Removes all open message dialogs, then reinitialises the dialog library through
        // RAApplication.initDialogX.
        MessageDialog.cleanAll();
        RAApplication.initDialogX();
    }

    /**
     * True between the start and end search events. onRestart reads it so that it does not begin a
     * second search.
     */
    private boolean searching_device = false;

    private void initSearch() {
        // Does nothing until the search service is bound or while WLAN is down. Later triggers
        // (restart, Wi-Fi event, dialog retry) call the service again.
        if (XHelper.isConnectWLAN() && mSearchService != null) {
            mSearchService.searchDevice();
        }
    }

    private boolean checkConnectDevice() {
        return mSocketService != null && mSocketService.isConnect();
    }

    /**
     * Binding the search service is the entry point of the auto-connect chain. Once it is stored,
     * the first search starts immediately.
     */
    private ServiceConnection mSearchDeviceConnect = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mSearchService = ((SearchDeviceService.SearchDeviceBinder) iBinder).getSearchDeviceService();
            show("搜索服务绑定成功");
            initSearch();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mSearchService = null;
            show("搜索服务解绑");
        }
    };

    /**
     * Only stores the service. If a search ends before this binding arrives, mSocketService is
     * still null and onSearchEvent skips the automatic connect.
     */
    private ServiceConnection mSocketConnect = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mSocketService = ((SocketService.SocketServiceBinder) iBinder).getSocketService();
            show("Socket服务绑定成功");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mSocketService = null;
            show("Socket服务解绑");
        }
    };

    /**
     * Posted when a connection succeeds and cancelled by any InfoEvent. If no device info arrives
     * in time and the link is still up, the connection is dropped.
     */
    private Runnable mInfoCmdTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            show("验证超时，断开连接");
            if (mSocketService.isConnect()) {
                mSocketService.releaseConnect();
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(SearchEvent event) {
        if (event.code == SearchEvent.SEARCH_CODE_START) {
            searching_device = true;
            WaitDialog.show(getStringValue(R.string.search_wait_message));
        } else if (event.code == SearchEvent.SEARCH_CODE_END) {
            searching_device = false;
            WaitDialog.dismiss();
            if (mPopupDevicesAdapter != null) {
                mPopupDevicesAdapter.setDevices(mSearchService.getSearchDevices());
                if (mSocketService != null) {
                    mPopupDevicesAdapter.setConnectionDevice(mSocketService.getConnectionDevice());
                }
            }
            if (mSearchService.getSearchDevices().isEmpty()) {
                //没搜索到设备
                showSearchFailedDialog();
            } else {
//                自动连接到真实的设备
                if (mSocketService != null && !mSocketService.isConnect()) {
                    mSocketService.connectDevice(mSearchService.getSearchDevices().get(0).cloneDevice(), true);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionEvent(ConnectionEvent event) {
        if (event.code == ConnectionEvent.CONN_CODE_START) {
            WaitDialog.show(getStringValue(R.string.connection_wait_message));
        } else if (event.code == ConnectionEvent.CONN_CODE_FAILED) {
            WaitDialog.dismiss();
            if (event.isAutoConnect) {
                showConnectionFailedDialog();
            } else {
                PopTip.show(getStringValue(R.string.connection_failed_tip));
            }
            if (mPopupDevicesAdapter != null) {
                mPopupDevicesAdapter.setConnectionDevice(mSocketService.getConnectionDevice());
            }
        } else if (event.code == ConnectionEvent.CONN_CODE_SUCCESS) {
            acquireWakeLock();
            WaitDialog.dismiss();
            if (mPopupDevicesAdapter != null) {
                mPopupDevicesAdapter.setConnectionDevice(mSocketService.getConnectionDevice());
            }
            //验证超时，断开连接,设定3S这么长时间返回不了状态，就算不合法到设备
            mHandler.postDelayed(mInfoCmdTimeoutRunnable, 3 * 1000);
            // The info reply arrives as an InfoEvent. Only a verified device type goes on to start
            // the stream.
            mSocketService.getInfoParameter();
            // The time sync is sent 2 s after connecting, which is 1 s before the verification
            // timeout would fire.
            mHandler.postDelayed(() -> mSocketService.syncDeviceTime(), 2 * 1000);
        } else if (event.code == ConnectionEvent.CONN_CODE_DISCONN) {
            releaseWakeLock();
//            断开连接
            showDisConnectionFailedDialog();
            if (mPopupDevicesAdapter != null) {
                mPopupDevicesAdapter.setConnectionDevice(mSocketService.getConnectionDevice());
            }
            stopRecord();
            // The player is released before the play button is restored, so a later tap starts a
            // fresh play call.
            ffmpeg.release();
            updateStopPlayView();
        }
    }

    @Override
    public void onFFmpegPlayerCode(int resultCode) {
        if (resultCode == FFmpeg.FPLAYER_SUCCESS) {
            show("onPlayCode开始播放");
            //开始播放成功了
            mHomeVideoPlayImage.post(() -> {
                mHomeVideoPlayImage.clearAnimation();
                mHomeVideoPlayImage.setVisibility(View.GONE);
            });
            // Dropping the old frame makes the next decoded frame allocate a bitmap at the new
            // stream's dimensions.
            mVideoFrameBitmap = null;
        } else {
            show("播放出错");
            //播放出错了
            //停止录制
            stopRecord();
            //播放失败了，再播放一次按钮
            updateStopPlayView();
        }
    }

    @Override
    public void onFFmpegPlayerFrame(byte[] bytes, int width, int height) {
        if (bytes != null && bytes.length > 0 && (width * height) > 0) {
            if (mVideoFrameBitmap == null) {
                mVideoFrameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            mReadWriteLock.writeLock().lock();
            mVideoFrameBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
            mReadWriteLock.writeLock().unlock();
            // The same bitmap object is posted to the view every time, so the view always draws
            // the latest pixels.
            mVideoFrameView.post(() -> mVideoFrameView.setImageBitmap(mVideoFrameBitmap));
        }
    }

    private void updateStopPlayView() {
        //播放失败了，再播放一次按钮
        mHomeVideoPlayImage.post(() -> {
            mHomeVideoPlayImage.clearAnimation();
            mHomeVideoPlayImage.setVisibility(View.VISIBLE);
            mHomeVideoPlayImage.setImageResource(R.mipmap.ic_home_video_play_image);
            mHomeVideoPlayImage.setClickable(true);
        });
    }

    /**
     * Needs a connection and a non-empty RTSP address. It locks the play image in a spinning
     * loading state and, after 1.5 s, starts the player with this activity as the callback. The
     * outcome arrives in onFFmpegPlayerCode.
     */
    private void playVideoStream() {
        if (!checkConnectDevice()) return;
        if (TextUtils.isEmpty(mSocketService.getConnectionDevice().rtsp)) {
            PopTip.show(getStringValue(R.string.play_video_address_error));
            return;
        }
        if (mLoadVideoAnimation == null) {
            initAnimation();
        }
        mHomeVideoPlayImage.setClickable(false);
        mHomeVideoPlayImage.setImageResource(R.mipmap.ic_home_video_load_image);
        mHomeVideoPlayImage.setVisibility(View.VISIBLE);
        mHomeVideoPlayImage.startAnimation(mLoadVideoAnimation);
        mHandler.postDelayed(() -> {
            // The connection is checked again because it may drop during the 1.5 s delay.
            if (mSocketService != null && mSocketService.isConnect()) {
                ffmpeg.play(mSocketService.getConnectionDevice().rtsp, HomeActivity.this);
            }
        }, 1500);
    }

    /**
     * Last known zoom. It starts at 1x and is updated by the device's reply or by the user's
     * choice in the popup.
     */
    private RAConfig.EZoom mEZoom = RAConfig.EZoom.ZOOM_1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEZoomEvent(EZoomEvent event) {
        if (event.code == EZoomEvent.EZOOM_CODE_GET_SUCCESS) {
            mEZoom = event.eZoom;
            updatePopupEZoomWindowView();
        }
    }

    /**
     * Last known scene mode. It starts at STANDARD and is kept in step with the device through
     * SceneEvent and popup clicks.
     */
    private RAConfig.SCENEMODEL mScenemodel = RAConfig.SCENEMODEL.STANDARD;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneEvent(SceneEvent event) {
        if (event.code == SceneEvent.SCENE_CODE_GET_SUCCESS) {
            mScenemodel = event.scene;
            updatePopupSceneWindowView();
        }
    }

    /**
     * Last known palette. It starts at WHITEHOT and is kept in step with the device through
     * PaletteEvent and popup clicks.
     */
    private RAConfig.PALETTES mPalette = RAConfig.PALETTES.WHITEHOT;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaletteEvent(PaletteEvent event) {
        if (event.code == PaletteEvent.PALETTE_CODE_GET_SUCCESS) {
            mPalette = event.palette;
            updatePopupPaletteWindowView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInfoEvent(InfoEvent event) {
        mHandler.removeCallbacks(mInfoCmdTimeoutRunnable);
        if (event.code == InfoEvent.INFO_CODE_GET_SUCCESS) {
            if (XHelper.verificationDevType(event.dev_type)) {
                PopTip.show(getStringValue(R.string.connection_success_tip));
                playVideoStream();
            } else {
                //验证失败
                mSocketService.releaseConnect();
                MessageDialog.build()
                        .setCancelable(false)
                        .setTitle(getStringValue(R.string.support_failed_title))
                        .setMessage(getStringValue(R.string.support_failed_message))
                        .setOkButton(getStringValue(R.string.support_failed_ok))
                        .setCancelButton(getStringValue(R.string.support_failed_cancel))
                        .show();
            }
        } else if (event.code == InfoEvent.INFO_CODE_GET_FAILED) {
            //验证失败
            mSocketService.releaseConnect();
            MessageDialog.build()
                    .setCancelable(false)
                    .setTitle(getStringValue(R.string.information_failed_title))
                    .setMessage(getStringValue(R.string.information_failed_message))
                    .setOkButton(getStringValue(R.string.information_failed_ok))
                    .setCancelButton(getStringValue(R.string.information_failed_cancel))
                    .show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlankEvent(BlankEvent event) {
        if (event.code == BlankEvent.BLANK_CODE_SUCCESS) {
            PopTip.show(getStringValue(R.string.home_blank_success));
        } else {
            PopTip.show(getStringValue(R.string.home_blank_failed));
        }
    }

    /**
     * Subscribed, but the sync result triggers no UI change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSynctimeEvent(SynctimeEvent event) {
    }

    /**
     * If the user confirms, the gallery opens anyway. The activity then stops, and onStop ends the
     * recording.
     */
    private void showVideoRecordingTip() {
        MessageDialog.build()
                .setTitle(getStringValue(R.string.recording_tip_title))
                .setMessage(getStringValue(R.string.recording_tip_message))
                .setOkButton(getStringValue(R.string.recording_tip_ok), new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog baseDialog, View v) {
                        startActivity(new Intent(HomeActivity.this, MediaActivity.class));
                        return false;
                    }
                })
                .setCancelButton(getStringValue(R.string.recording_tip_cancel))
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiEvent(WifiEvent event) {
        if (event.isConnect) {
            if (mSearchService != null && !mSearchService.isSearch() && (mSocketService == null || !mSocketService.isConnect())) {
                mSearchService.searchDevice();
            }
        }
    }

    /**
     * Builds a dialog that cannot be cancelled; its OK button opens the system Wi-Fi settings
     * screen.
     */
    private void showWlanFailedDialog() {
        MessageDialog dialog = MessageDialog.build();
        dialog.setCancelable(false);//设置不可取消
        dialog.setTitle(getStringValue(R.string.wlan_failed_title));//设置标题
        dialog.setMessage(getStringValue(R.string.wlan_failed_message));//设置消息
        dialog.setOkButton(getStringValue(R.string.wlan_failed_ok));//设置成功按钮
        dialog.setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
            @Override
            public boolean onClick(MessageDialog baseDialog, View v) {
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                return false;
            }
        });//设置成功按钮的回调
        dialog.setCancelButton(getStringValue(R.string.wlan_failed_cancel));//设置失败按钮
    }

    /**
     * Shown when a search finds nothing. OK starts a new search if the search service is still
     * bound.
     */
    private void showSearchFailedDialog() {
        MessageDialog dialog = MessageDialog.build();
        dialog.setTitle(getStringValue(R.string.search_failed_title));//设置标题
        dialog.setMessage(getStringValue(R.string.search_failed_message));//设置消息
        dialog.setOkButton(getStringValue(R.string.search_failed_ok));//设置成功按钮
        dialog.setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
            @Override
            public boolean onClick(MessageDialog baseDialog, View v) {
                if (mSearchService != null) {
                    mSearchService.searchDevice();
                }
                return false;
            }
        });//设置成功按钮的回调
        dialog.setCancelButton(getStringValue(R.string.search_failed_cancel));//设置失败按钮
        dialog.show();
    }

    /**
     * Shown only for automatic connection failures; manual attempts from the device list get a tip
     * instead.
     */
    private void showConnectionFailedDialog() {
        MessageDialog dialog = MessageDialog.build();
        dialog.setTitle(getStringValue(R.string.connection_failed_title));//设置标题
        dialog.setMessage(getStringValue(R.string.connection_failed_message));//设置消息
        dialog.setOkButton(getStringValue(R.string.connection_failed_ok));//设置成功按钮
        dialog.setCancelButton(getStringValue(R.string.connection_failed_cancel));//设置失败按钮
        dialog.show();
    }

    /**
     * Shown on every disconnect event, whoever caused it.
     */
    private void showDisConnectionFailedDialog() {
        MessageDialog dialog = MessageDialog.build();
        dialog.setTitle(getStringValue(R.string.disconnection_failed_title));//设置标题
        dialog.setMessage(getStringValue(R.string.disconnection_failed_message));//设置消息
        dialog.setOkButton(getStringValue(R.string.disconnection_failed_ok));//设置成功按钮
        dialog.setCancelButton(getStringValue(R.string.disconnection_failed_cancel));//设置失败按钮
        dialog.show();
    }

    private void showPlayFailedNotConnectedDialog() {
        MessageDialog dialog = MessageDialog.build();
        dialog.setTitle(getStringValue(R.string.play_failed_notconnected_title));//设置标题
        dialog.setMessage(getStringValue(R.string.play_failed_notconnected_message));//设置消息
        dialog.setOkButton(getStringValue(R.string.play_failed_notconnected_ok));//设置成功按钮
        dialog.setCancelButton(getStringValue(R.string.play_failed_notconnected_cancel));//设置失败按钮
        dialog.show();
    }

    private SearchDeviceService mSearchService;
    private SocketService mSocketService;

    /**
     * BIND_AUTO_CREATE creates each service if it is not running. The bindings complete
     * asynchronously, so both service fields stay null until their ServiceConnection callbacks
     * run.
     */
    private void initService() {
        Intent searchIntent = new Intent(HomeActivity.this, SearchDeviceService.class);
        bindService(searchIntent, mSearchDeviceConnect, Service.BIND_AUTO_CREATE);
        //绑定connect的service
        Intent socketIntent = new Intent(HomeActivity.this, SocketService.class);
        bindService(socketIntent, mSocketConnect, Service.BIND_AUTO_CREATE);
    }

    private ImageView popup_ezoom_1x, popup_ezoom_2x, popup_ezoom_4x, popup_ezoom_8x;
    private CommonPopupWindow mPopupEZoomWindowView;

    /**
     * Each popup was inflated with a language context captured when it was built. Dismissing and
     * nulling them forces a rebuild in the new language the next time they open. The home labels
     * are reloaded directly, and the record label keeps its current start or stop state.
     */
    private void updateAppLanguageView() {
        if (mPopupEZoomWindowView != null) {
            mPopupEZoomWindowView.dismiss();
            mPopupEZoomWindowView = null;
        }
        if (mPopupSceneWindowView != null) {
            mPopupSceneWindowView.dismiss();
            mPopupSceneWindowView = null;
        }
        if (mPopupPaletteWindowView != null) {
            mPopupPaletteWindowView.dismiss();
            mPopupPaletteWindowView = null;
        }
        if (mPopupSettingWindowView != null) {
            mPopupSettingWindowView.dismiss();
            mPopupSettingWindowView = null;
        }
        if (mPopupDevicesWindowView != null) {
            mPopupDevicesWindowView.dismiss();
            mPopupDevicesWindowView = null;
        }
        mHomeGalleryText.setText(getStringValue(R.string.home_menu_gallery));
        mHomePictureText.setText(getStringValue(R.string.home_menu_capture));
        if (mRecordThread != null && mRecordThread.isRecording()) {
            mHomeRecordText.setText(getStringValue(R.string.home_menu_record_stop));
        } else {
            mHomeRecordText.setText(getStringValue(R.string.home_menu_record_start));
        }
        mHomeBlankText.setText(getStringValue(R.string.home_menu_refresh));
        mHomeEZoomText.setText(getStringValue(R.string.home_menu_ezoom));
        mHomeSceneText.setText(getStringValue(R.string.home_menu_scene));
        mHomePaletteText.setText(getStringValue(R.string.home_menu_palette));
        mHomeSettingText.setText(getStringValue(R.string.home_menu_setting));
    }

    /**
     * Without a connection, it shows a tip and closes the popup. Otherwise it maps the tapped view
     * to a zoom level, sends it to the device, refreshes the highlights and closes. A tap on any
     * other id sends the current zoom again.
     */
    private void onPopupEZoomViewClick(View v) {
        if (!checkConnectDevice()) {
            tipFailed(R.string.connection_device_failed);
            mPopupEZoomWindowView.dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.popup_ezoom_1x:
                mEZoom = RAConfig.EZoom.ZOOM_1;
                break;
            case R.id.popup_ezoom_2x:
                mEZoom = RAConfig.EZoom.ZOOM_2;
                break;
            case R.id.popup_ezoom_4x:
                mEZoom = RAConfig.EZoom.ZOOM_4;
                break;
            case R.id.popup_ezoom_8x:
                mEZoom = RAConfig.EZoom.ZOOM_8;
                break;
        }
        mSocketService.setEZoomParameter(mEZoom);
        updatePopupEZoomWindowView();
        mPopupEZoomWindowView.dismiss();
    }

    private View.OnClickListener mPopupEZoomWindowViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPopupEZoomViewClick(v);
        }
    };


    private void showPopupEZoomWindowView() {
        // Requests the device's current zoom first; the reply arrives as an EZoomEvent and
        // corrects the highlights. The popup sits left of the right menu root. With a base of
        // 120x600 px, it opens at x -130 and y -590.
        if (mPopupWindowBaseWidth <= 0 || mPopupWindowBaseHeight <= 0) return;
        mSocketService.getEZoomParameter();
        makePopupEZoomWindowView();
        if (mPopupEZoomWindowView != null && !mPopupEZoomWindowView.isShowing()) {
            mPopupEZoomWindowView.showAsDropDown(mHomeRightMenuRoot, -mPopupWindowBaseWidth * 1 - 10, -mPopupWindowBaseHeight + 10, Gravity.LEFT);
        }
    }

    /**
     * Built once and reused; updateAppLanguageView is the only place that clears it. The zoom
     * popup is one base width wide and as tall as its parent.
     */
    private void makePopupEZoomWindowView() {
        if (mPopupEZoomWindowView == null) {
            int width = mPopupWindowBaseWidth * 1;
            mPopupEZoomWindowView = new CommonPopupWindow.Builder(getLanguageContext(this, ShareHelper.getLanguage()))
                    .setView(R.layout.popup_ezoom_layout)
                    .setBackGroundLevel(1.0f)
                    .setWidthAndHeight(width, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setOutsideTouchable(true)
                    .create();
            mPopupEZoomWindowView.setFocusable(true);
            View mPopupEZoomLayout = mPopupEZoomWindowView.getContentView();
            popup_ezoom_1x = mPopupEZoomLayout.findViewById(R.id.popup_ezoom_1x);
            popup_ezoom_2x = mPopupEZoomLayout.findViewById(R.id.popup_ezoom_2x);
            popup_ezoom_4x = mPopupEZoomLayout.findViewById(R.id.popup_ezoom_4x);
            popup_ezoom_8x = mPopupEZoomLayout.findViewById(R.id.popup_ezoom_8x);
            popup_ezoom_1x.setOnClickListener(mPopupEZoomWindowViewClick);
            popup_ezoom_2x.setOnClickListener(mPopupEZoomWindowViewClick);
            popup_ezoom_4x.setOnClickListener(mPopupEZoomWindowViewClick);
            popup_ezoom_8x.setOnClickListener(mPopupEZoomWindowViewClick);
        }
        updatePopupEZoomWindowView();
    }

    /**
     * Highlights only the stored zoom level. The 8x option is shown only for the HT_B12 and HT_B03
     * support types and hidden for every other type.
     */
    private void updatePopupEZoomWindowView() {
        if (mPopupEZoomWindowView == null) return;
        popup_ezoom_1x.setImageResource(mEZoom == RAConfig.EZoom.ZOOM_1 ? R.mipmap.ic_popup_zoom_1x_focus : R.mipmap.ic_popup_zoom_1x_normal);
        popup_ezoom_2x.setImageResource(mEZoom == RAConfig.EZoom.ZOOM_2 ? R.mipmap.ic_popup_zoom_2x_focus : R.mipmap.ic_popup_zoom_2x_normal);
        popup_ezoom_4x.setImageResource(mEZoom == RAConfig.EZoom.ZOOM_4 ? R.mipmap.ic_popup_zoom_4x_focus : R.mipmap.ic_popup_zoom_4x_normal);
        popup_ezoom_8x.setImageResource(mEZoom == RAConfig.EZoom.ZOOM_8 ? R.mipmap.ic_popup_zoom_8x_focus : R.mipmap.ic_popup_zoom_8x_normal);
        //判断是否隐藏8X
        if (RAApplication.getSupportType() == RAConfig.SupportType.HT_B12 || RAApplication.getSupportType() == RAConfig.SupportType.HT_B03) {
            popup_ezoom_8x.setVisibility(View.VISIBLE);
        } else {
            popup_ezoom_8x.setVisibility(View.GONE);
        }
    }


    private View popup_scene_standard, popup_scene_city, popup_scene_forest, popup_scene_custom1, popup_scene_custom2, popup_scene_custom3;

    private ImageView popup_scene_standard_select, popup_scene_city_select, popup_scene_forest_select, popup_scene_custom1_select, popup_scene_custom2_select, popup_scene_custom3_select;
    private CommonPopupWindow mPopupSceneWindowView;
    public View popup_scene_layout;

    /**
     * Same flow as the zoom popup: check the connection, map the id to a scene, send it, refresh
     * the marks and close.
     */
    private void onPopupSceneViewClick(View v) {
        if (!checkConnectDevice()) {
            tipFailed(R.string.connection_device_failed);
            mPopupSceneWindowView.dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.popup_scene_standard:
                mScenemodel = RAConfig.SCENEMODEL.STANDARD;
                break;
            case R.id.popup_scene_city:
                mScenemodel = RAConfig.SCENEMODEL.CITY;
                break;
            case R.id.popup_scene_forest:
                mScenemodel = RAConfig.SCENEMODEL.FOREST;
                break;
            case R.id.popup_scene_custom1:
                mScenemodel = RAConfig.SCENEMODEL.CUSTOM1;
                break;
            case R.id.popup_scene_custom2:
                mScenemodel = RAConfig.SCENEMODEL.CUSTOM2;
                break;
            case R.id.popup_scene_custom3:
                mScenemodel = RAConfig.SCENEMODEL.CUSTOM3;
                break;
        }
        mSocketService.setSceneParameter(mScenemodel);
        updatePopupSceneWindowView();
        mPopupSceneWindowView.dismiss();
    }

    private View.OnClickListener mPopupSceneWindowViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPopupSceneViewClick(v);
        }
    };

    /**
     * The scene popup is three base widths wide. It is shifted left by that width plus 10 px so
     * that it lines up beside the right menu.
     */
    private void showPopupSceneWindowView() {
        if (mPopupWindowBaseWidth <= 0 || mPopupWindowBaseHeight <= 0) return;
        mSocketService.getSceneParameter();
        makePopupSceneWindowView();
        if (mPopupSceneWindowView != null && !mPopupSceneWindowView.isShowing()) {
            mPopupSceneWindowView.showAsDropDown(mHomeRightMenuRoot, -mPopupWindowBaseWidth * 3 - 10, -mPopupWindowBaseHeight + 10, Gravity.LEFT);
        }
    }

    /**
     * Built once. Row heights are fixed after the first layout, so the rows follow the height of
     * the home menu rather than their own content.
     */
    private void makePopupSceneWindowView() {
        if (mPopupSceneWindowView == null) {
            int width = mPopupWindowBaseWidth * 3;
            mPopupSceneWindowView = new CommonPopupWindow.Builder(getLanguageContext(this, ShareHelper.getLanguage()))
                    .setView(R.layout.popup_scene_layout)
                    .setBackGroundLevel(1.0f)
                    .setWidthAndHeight(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setOutsideTouchable(true)
                    .create();
            mPopupSceneWindowView.setFocusable(true);
            View mPopupSceneLayout = mPopupSceneWindowView.getContentView();
            popup_scene_layout = mPopupSceneLayout.findViewById(R.id.popup_scene_layout);

            popup_scene_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (popup_scene_layout.getLayoutParams() == null) return;
                    popup_scene_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (popup_scene_layout instanceof ViewGroup) {
                        // Each child row gets one eighth of the base height less 20 px. For
                        // example, a base of 600 px gives (580 / 8), truncated to 72 px per row.
                        int childHeight = (int) ((mPopupWindowBaseHeight - 20) / 8f);
                        for (int index = 0; index < ((ViewGroup) popup_scene_layout).getChildCount(); index++) {
                            View childView = ((ViewGroup) popup_scene_layout).getChildAt(index);
                            ViewGroup.LayoutParams mLayoutParams = childView.getLayoutParams();
                            if (mLayoutParams == null) {
                                mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, childHeight);
                            }
                            mLayoutParams.height = childHeight;
                            childView.setLayoutParams(mLayoutParams);
                        }
                    }
                }
            });


            popup_scene_standard = popup_scene_layout.findViewById(R.id.popup_scene_standard);
            popup_scene_standard_select = popup_scene_layout.findViewById(R.id.popup_scene_standard_select);
            popup_scene_city = popup_scene_layout.findViewById(R.id.popup_scene_city);
            popup_scene_city_select = popup_scene_layout.findViewById(R.id.popup_scene_city_select);
            popup_scene_forest = popup_scene_layout.findViewById(R.id.popup_scene_forest);
            popup_scene_forest_select = popup_scene_layout.findViewById(R.id.popup_scene_forest_select);
            popup_scene_custom1 = popup_scene_layout.findViewById(R.id.popup_scene_custom1);
            popup_scene_custom1_select = popup_scene_layout.findViewById(R.id.popup_scene_custom1_select);
            popup_scene_custom2 = popup_scene_layout.findViewById(R.id.popup_scene_custom2);
            popup_scene_custom2_select = popup_scene_layout.findViewById(R.id.popup_scene_custom2_select);
            popup_scene_custom3 = popup_scene_layout.findViewById(R.id.popup_scene_custom3);
            popup_scene_custom3_select = popup_scene_layout.findViewById(R.id.popup_scene_custom3_select);
            popup_scene_standard.setOnClickListener(mPopupSceneWindowViewClick);
            popup_scene_city.setOnClickListener(mPopupSceneWindowViewClick);
            popup_scene_forest.setOnClickListener(mPopupSceneWindowViewClick);
            popup_scene_custom1.setOnClickListener(mPopupSceneWindowViewClick);
            popup_scene_custom2.setOnClickListener(mPopupSceneWindowViewClick);
            popup_scene_custom3.setOnClickListener(mPopupSceneWindowViewClick);
        }
        updatePopupSceneWindowView();
    }

    /**
     * Exactly one row is marked, the one matching the stored scene mode.
     */
    private void updatePopupSceneWindowView() {
        if (mPopupSceneWindowView == null) return;
        popup_scene_standard_select.setImageResource(mScenemodel == RAConfig.SCENEMODEL.STANDARD ? R.mipmap.ic_popup_scene_select_focus : R.mipmap.ic_popup_scene_select_normal);
        popup_scene_city_select.setImageResource(mScenemodel == RAConfig.SCENEMODEL.CITY ? R.mipmap.ic_popup_scene_select_focus : R.mipmap.ic_popup_scene_select_normal);
        popup_scene_forest_select.setImageResource(mScenemodel == RAConfig.SCENEMODEL.FOREST ? R.mipmap.ic_popup_scene_select_focus : R.mipmap.ic_popup_scene_select_normal);
        popup_scene_custom1_select.setImageResource(mScenemodel == RAConfig.SCENEMODEL.CUSTOM1 ? R.mipmap.ic_popup_scene_select_focus : R.mipmap.ic_popup_scene_select_normal);
        popup_scene_custom2_select.setImageResource(mScenemodel == RAConfig.SCENEMODEL.CUSTOM2 ? R.mipmap.ic_popup_scene_select_focus : R.mipmap.ic_popup_scene_select_normal);
        popup_scene_custom3_select.setImageResource(mScenemodel == RAConfig.SCENEMODEL.CUSTOM3 ? R.mipmap.ic_popup_scene_select_focus : R.mipmap.ic_popup_scene_select_normal);
    }


    private View popup_palette_rainbow, popup_palette_iron, popup_palette_cool, popup_palette_whitehot, popup_palette_blackhot, popup_palette_firehot;
    private ImageView popup_palette_rainbow_select, popup_palette_iron_select, popup_palette_cool_select, popup_palette_whitehot_select, popup_palette_blackhot_select, popup_palette_firehot_select;
    private CommonPopupWindow mPopupPaletteWindowView;
    private View mPopupPaletteLayout;

    /**
     * Same flow as the scene popup, applied to the six palette choices.
     */
    private void onPopupPaletteViewClick(View v) {
        if (!checkConnectDevice()) {
            tipFailed(R.string.connection_device_failed);
            mPopupPaletteWindowView.dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.popup_palette_rainbow:
                mPalette = RAConfig.PALETTES.RAINBOW;
                break;
            case R.id.popup_palette_iron:
                mPalette = RAConfig.PALETTES.IRON;
                break;
            case R.id.popup_palette_cool:
                mPalette = RAConfig.PALETTES.COOL;
                break;
            case R.id.popup_palette_whitehot:
                mPalette = RAConfig.PALETTES.WHITEHOT;
                break;
            case R.id.popup_palette_blackhot:
                mPalette = RAConfig.PALETTES.BLACKHOT;
                break;
            case R.id.popup_palette_firehot:
                mPalette = RAConfig.PALETTES.FIREHOT;
                break;
        }
        mSocketService.setPaletteParameter(mPalette);
        updatePopupPaletteWindowView();
        mPopupPaletteWindowView.dismiss();
    }

    /**
     * Marks the one palette that matches the stored value. It does nothing until the popup exists.
     */
    private void updatePopupPaletteWindowView() {
        if (mPopupPaletteWindowView == null) return;
        popup_palette_rainbow_select.setImageResource(mPalette == RAConfig.PALETTES.RAINBOW ? R.mipmap.ic_popup_palette_select_focus : R.mipmap.ic_popup_palette_select_normal);
        popup_palette_iron_select.setImageResource(mPalette == RAConfig.PALETTES.IRON ? R.mipmap.ic_popup_palette_select_focus : R.mipmap.ic_popup_palette_select_normal);
        popup_palette_cool_select.setImageResource(mPalette == RAConfig.PALETTES.COOL ? R.mipmap.ic_popup_palette_select_focus : R.mipmap.ic_popup_palette_select_normal);
        popup_palette_whitehot_select.setImageResource(mPalette == RAConfig.PALETTES.WHITEHOT ? R.mipmap.ic_popup_palette_select_focus : R.mipmap.ic_popup_palette_select_normal);
        popup_palette_blackhot_select.setImageResource(mPalette == RAConfig.PALETTES.BLACKHOT ? R.mipmap.ic_popup_palette_select_focus : R.mipmap.ic_popup_palette_select_normal);
        popup_palette_firehot_select.setImageResource(mPalette == RAConfig.PALETTES.FIREHOT ? R.mipmap.ic_popup_palette_select_focus : R.mipmap.ic_popup_palette_select_normal);
    }

    private View.OnClickListener mPopupPaletteWindowViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPopupPaletteViewClick(v);
        }
    };

    /**
     * The palette popup uses the same three-base-width size and the same offsets as the scene and
     * settings popups.
     */
    private void showPopupPaletteWindowView() {
        if (mPopupWindowBaseWidth <= 0 || mPopupWindowBaseHeight <= 0) return;
        mSocketService.getPaletteParameter();
        makePopupPaletteWindowView();
        if (mPopupPaletteWindowView != null && !mPopupPaletteWindowView.isShowing()) {
            mPopupPaletteWindowView.showAsDropDown(mHomeRightMenuRoot, -mPopupWindowBaseWidth * 3 - 10, -mPopupWindowBaseHeight + 10, Gravity.LEFT);
        }
    }

    /**
     * Unlike the scene popup, the marks are refreshed here only when the popup is first built.
     * Later opens rely on the PaletteEvent reply to update them.
     */
    private void makePopupPaletteWindowView() {
        if (mPopupPaletteWindowView == null) {
            int width = mPopupWindowBaseWidth * 3;
            mPopupPaletteWindowView = new CommonPopupWindow.Builder(getLanguageContext(this, ShareHelper.getLanguage()))
                    .setView(R.layout.popup_palette_layout)
                    .setBackGroundLevel(1.0f)
                    .setWidthAndHeight(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setOutsideTouchable(true)
                    .create();
            mPopupPaletteWindowView.setFocusable(true);
            mPopupPaletteLayout = mPopupPaletteWindowView.getContentView().findViewById(R.id.popup_palette_layout);
            popup_palette_rainbow = mPopupPaletteLayout.findViewById(R.id.popup_palette_rainbow);
            popup_palette_rainbow.setOnClickListener(mPopupPaletteWindowViewClick);
            popup_palette_rainbow_select = mPopupPaletteLayout.findViewById(R.id.popup_palette_rainbow_select);
            popup_palette_iron = mPopupPaletteLayout.findViewById(R.id.popup_palette_iron);
            popup_palette_iron.setOnClickListener(mPopupPaletteWindowViewClick);
            popup_palette_iron_select = mPopupPaletteLayout.findViewById(R.id.popup_palette_iron_select);
            popup_palette_cool = mPopupPaletteLayout.findViewById(R.id.popup_palette_cool);
            popup_palette_cool.setOnClickListener(mPopupPaletteWindowViewClick);
            popup_palette_cool_select = mPopupPaletteLayout.findViewById(R.id.popup_palette_cool_select);
            popup_palette_whitehot = mPopupPaletteLayout.findViewById(R.id.popup_palette_whitehot);
            popup_palette_whitehot.setOnClickListener(mPopupPaletteWindowViewClick);
            popup_palette_whitehot_select = mPopupPaletteLayout.findViewById(R.id.popup_palette_whitehot_select);
            popup_palette_blackhot = mPopupPaletteLayout.findViewById(R.id.popup_palette_blackhot);
            popup_palette_blackhot.setOnClickListener(mPopupPaletteWindowViewClick);
            popup_palette_blackhot_select = mPopupPaletteLayout.findViewById(R.id.popup_palette_blackhot_select);
            popup_palette_firehot = mPopupPaletteLayout.findViewById(R.id.popup_palette_firehot);
            popup_palette_firehot.setOnClickListener(mPopupPaletteWindowViewClick);
            popup_palette_firehot_select = mPopupPaletteLayout.findViewById(R.id.popup_palette_firehot_select);

            mPopupPaletteLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mPopupPaletteLayout.getLayoutParams() == null) return;
                    mPopupPaletteLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (mPopupPaletteLayout instanceof ViewGroup) {
                        // Same row sizing as the scene popup: with a base of 600 px, each palette
                        // row is 72 px tall.
                        int childHeight = (int) ((mPopupWindowBaseHeight - 20) / 8f);
                        for (int index = 0; index < ((ViewGroup) mPopupPaletteLayout).getChildCount(); index++) {
                            View childView = ((ViewGroup) mPopupPaletteLayout).getChildAt(index);
                            ViewGroup.LayoutParams mLayoutParams = childView.getLayoutParams();
                            if (mLayoutParams == null) {
                                mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, childHeight);
                            }
                            mLayoutParams.height = childHeight;
                            childView.setLayoutParams(mLayoutParams);
                        }
                    }
                }
            });
            updatePopupPaletteWindowView();
        }
    }


    private View mPopupSettingSearch, mPopupSettingDevices, mPopupSettingSynctime, mPopupSettingLanguageEnglish, mPopupSettingLanguageChinese, mPopupSettingVersion;
    private ImageView mPopupSettingLanguageEnglishSelect, mPopupSettingLanguageChineseSelect;
    private CommonPopupWindow mPopupSettingWindowView;
    private View mPopupSettingLayout;
    /**
     * Read from the stored preference when the activity instance is created; the language buttons
     * change it later.
     */
    private RAConfig.LANGUAGE mLanguage = ShareHelper.getLanguage();

    private View.OnClickListener mPopupSettingWindowViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPopupSettingViewClick(v);
        }
    };

    /**
     * The search entry needs WLAN. It only reports that a device is already connected, and it
     * starts a search only when the service is bound and idle. The devices entry opens the bottom
     * device list. Choosing a language saves it and rebuilds the labels. This path needs no
     * explicit dismiss, because updateAppLanguageView dismisses every popup.
     */
    private void onPopupSettingViewClick(View v) {
        switch (v.getId()) {
            case R.id.popup_setting_search:
            case R.id.popup_setting_devices:
                if (v.getId() == R.id.popup_setting_search) {
                    show("搜索设备");
                    if (!XHelper.isConnectWLAN()) {
                        mPopupSettingWindowView.dismiss();
                        tipFailed(R.string.search_nowlan_message);
                        return;
                    }
                    if (mSearchService != null && !mSearchService.isSearch()) {
                        if (mSocketService.isConnect()) {
                            mPopupSettingWindowView.dismiss();
                            tipSuccess(R.string.search_connected_message);
                            return;
                        }
                        mSearchService.searchDevice();
                    }
                } else if (v.getId() == R.id.popup_setting_devices) {
                    show("显示所有设备");
                    showPopupDevicesWindowView();
                }
                mPopupSettingWindowView.dismiss();
                break;
            case R.id.popup_setting_synctime:
                if (!checkConnectDevice()) {
                    PopTip.show(getStringValue(R.string.connection_device_failed));
                } else {
                    mSocketService.syncDeviceTime();
                }
                mPopupSettingWindowView.dismiss();
                break;
            case R.id.popup_setting_language_english:
            case R.id.popup_setting_language_chinese:
                if (v.getId() == R.id.popup_setting_language_english) {
                    mLanguage = RAConfig.LANGUAGE.L_ENGLISH;
                } else if (v.getId() == R.id.popup_setting_language_chinese) {
                    mLanguage = RAConfig.LANGUAGE.L_CHINESE;
                }
                ShareHelper.setLanguage(mLanguage);
                updateAppLanguageView();
                break;
            case R.id.popup_setting_version:
                mPopupSettingWindowView.dismiss();
                // The version dialog shows the app name followed by a fixed version string.
                String message = getStringValue(R.string.app_name) + " [ 1.0.3.22 ] ";
                MessageDialog.build()
                        .setTitle(getStringValue(R.string.popup_setting_version_title))
                        .setMessage(message)
                        .setOkButton(getStringValue(R.string.popup_setting_version_ok))
                        .show();
                break;
        }
    }


    /**
     * Marks whichever of the two languages is stored in mLanguage.
     */
    private void updatePopupSettingWindowView() {
        if (mPopupSettingWindowView == null) return;
        mPopupSettingLanguageEnglishSelect.setImageResource(mLanguage == RAConfig.LANGUAGE.L_ENGLISH ? R.mipmap.ic_popup_setting_select_focus : R.mipmap.ic_popup_setting_select_normal);
        mPopupSettingLanguageChineseSelect.setImageResource(mLanguage == RAConfig.LANGUAGE.L_CHINESE ? R.mipmap.ic_popup_setting_select_focus : R.mipmap.ic_popup_setting_select_normal);
    }

    private void showPopupSettingWindowView() {
        if (mPopupWindowBaseWidth <= 0 || mPopupWindowBaseHeight <= 0) return;
        makePopupSettingWindowView();
        if (mPopupSettingWindowView != null && !mPopupSettingWindowView.isShowing()) {
            mPopupSettingWindowView.showAsDropDown(mHomeRightMenuRoot, -mPopupWindowBaseWidth * 3 - 10, -mPopupWindowBaseHeight + 10, Gravity.LEFT);
        }
    }

    private void makePopupSettingWindowView() {
        if (mPopupSettingWindowView == null) {
            int width = mPopupWindowBaseWidth * 3;
            mPopupSettingWindowView = new CommonPopupWindow.Builder(getLanguageContext(this, ShareHelper.getLanguage()))
                    .setView(R.layout.popup_settings_layout)
                    .setBackGroundLevel(1.0f)
                    .setWidthAndHeight(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setOutsideTouchable(true)
                    .create();
            mPopupSettingWindowView.setFocusable(true);
            mPopupSettingLayout = mPopupSettingWindowView.getContentView().findViewById(R.id.popup_setting_layout);
            mPopupSettingSearch = mPopupSettingLayout.findViewById(R.id.popup_setting_search);
            mPopupSettingSearch.setOnClickListener(mPopupSettingWindowViewClick);
            mPopupSettingDevices = mPopupSettingLayout.findViewById(R.id.popup_setting_devices);
            mPopupSettingDevices.setOnClickListener(mPopupSettingWindowViewClick);
            mPopupSettingSynctime = mPopupSettingLayout.findViewById(R.id.popup_setting_synctime);
            mPopupSettingSynctime.setOnClickListener(mPopupSettingWindowViewClick);
            mPopupSettingLanguageEnglish = mPopupSettingLayout.findViewById(R.id.popup_setting_language_english);
            mPopupSettingLanguageEnglish.setOnClickListener(mPopupSettingWindowViewClick);
            mPopupSettingLanguageEnglishSelect = mPopupSettingLayout.findViewById(R.id.popup_setting_language_english_select);
            mPopupSettingLanguageChinese = mPopupSettingLayout.findViewById(R.id.popup_setting_language_chinese);
            mPopupSettingLanguageChinese.setOnClickListener(mPopupSettingWindowViewClick);
            mPopupSettingLanguageChineseSelect = mPopupSettingLayout.findViewById(R.id.popup_setting_language_chinese_select);
            mPopupSettingVersion = mPopupSettingLayout.findViewById(R.id.popup_setting_version);
            mPopupSettingVersion.setOnClickListener(mPopupSettingWindowViewClick);
            mPopupSettingLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Waits until the settings list has a nonzero measured size before resizing
                    // its rows, then detaches so the rows are sized only once.
                    if (mPopupSettingLayout.getMeasuredWidth() * mPopupSettingLayout.getMeasuredHeight() <= 0)
                        return;
                    mPopupSettingLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (mPopupSettingLayout instanceof ViewGroup) {
                        // Same formula as the other popups: each settings row is (base height -
                        // 20) / 8 pixels tall.
                        int childHeight = (int) ((mPopupWindowBaseHeight - 20) / 8f);
                        for (int index = 0; index < ((ViewGroup) mPopupSettingLayout).getChildCount(); index++) {
                            View childView = ((ViewGroup) mPopupSettingLayout).getChildAt(index);
                            ViewGroup.LayoutParams mLayoutParams = childView.getLayoutParams();
                            if (mLayoutParams == null) {
                                mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, childHeight);
                            }
                            mLayoutParams.height = childHeight;
                            childView.setLayoutParams(mLayoutParams);
                        }
                    }
                }
            });
            updatePopupSettingWindowView();
        }
    }


    /**
     * Device list shown as a bottom dialog. It is created once, and its views are bound when the
     * dialog first inflates them in onBind.
     */
    private BottomDialog mPopupDevicesWindowView;
    private View mPopupDevicesRoot, mPopupDevicesSearch, mPopupDevicesConfirm;
    private ListView mPopupDeviceListView;
    private DevicesAdapter mPopupDevicesAdapter;
    /**
     * The root is 60% of the base height, and the list gets what remains after the button row. For
     * example, a base of 600 px gives a 360 px root; with a 48 px button dimension the list is 312
     * px.
     */
    private int mPopupDevicesRootHeight = 0, mPopupDevicesListViewHeight = 0;

    private void onPopupDevicesViewClick(View v) {
        // Search re-runs discovery only if the service is bound and idle. The SearchEvent end
        // handler then refreshes this list's adapter.
        switch (v.getId()) {
            case R.id.popup_devices_search:
                if (mSearchService != null && !mSearchService.isSearch()) {
                    mSearchService.searchDevice();
                }
                break;
            case R.id.popup_devices_confirm:
                mPopupDevicesWindowView.dismiss();
                break;
        }
    }

    private View.OnClickListener mPopupDevicesWindowViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPopupDevicesViewClick(v);
        }
    };

    /**
     * Uses the same base-size gate as the other popups, even though the bottom dialog is not
     * positioned from those values.
     */
    private void showPopupDevicesWindowView() {
        if (mPopupWindowBaseWidth <= 0 || mPopupWindowBaseHeight <= 0) return;
        makePopupDevicesWindowView();
        if (mPopupDevicesWindowView != null && !mPopupDevicesWindowView.isShow()) {
            mPopupDevicesWindowView.show();
        }
    }

    private void makePopupDevicesWindowView() {
        if (mPopupDevicesWindowView == null) {
            mPopupDevicesWindowView = BottomDialog.build(new OnBindView<BottomDialog>(R.layout.popup_devices_layout) {
                @Override
                public void onBind(BottomDialog dialog, View v) {
                    mPopupDevicesRoot = v;
                    mPopupDeviceListView = mPopupDevicesRoot.findViewById(R.id.popup_devices_listview);
                    mPopupDevicesSearch = mPopupDevicesRoot.findViewById(R.id.popup_devices_search);
                    mPopupDevicesConfirm = mPopupDevicesRoot.findViewById(R.id.popup_devices_confirm);
                    mPopupDevicesSearch.setOnClickListener(mPopupDevicesWindowViewClick);
                    mPopupDevicesConfirm.setOnClickListener(mPopupDevicesWindowViewClick);
                    // Computed inside onBind, so the values are taken from the base size at the
                    // moment the dialog is first inflated.
                    mPopupDevicesRootHeight = (int) (mPopupWindowBaseHeight * 0.6f);
                    mPopupDevicesListViewHeight = mPopupDevicesRootHeight - getResources().getDimensionPixelSize(R.dimen.popup_devices_button_height);
                    mPopupDevicesRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Waits for a measured root with layout params, then fixes its height
                            // once at the precomputed value.
                            if (mPopupDevicesRoot.getMeasuredWidth() * mPopupDevicesRoot.getMeasuredHeight() <= 0 || mPopupDevicesRoot.getLayoutParams() == null)
                                return;
                            mPopupDevicesRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            ViewGroup.LayoutParams layoutParams = mPopupDevicesRoot.getLayoutParams();
                            layoutParams.height = mPopupDevicesRootHeight;
                            mPopupDevicesRoot.setLayoutParams(layoutParams);
                        }
                    });
                    mPopupDeviceListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (mPopupDeviceListView.getLayoutParams() == null) return;
                            mPopupDeviceListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            ViewGroup.LayoutParams layoutParams = mPopupDeviceListView.getLayoutParams();
                            layoutParams.height = mPopupDevicesListViewHeight;
                            mPopupDeviceListView.setLayoutParams(layoutParams);
                        }
                    });
                    // The adapter starts from the search service's current device list and the
                    // connected device. Later search and connection events update it through
                    // setDevices and setConnectionDevice.
                    mPopupDevicesAdapter = new DevicesAdapter(HomeActivity.this, mSearchService.getSearchDevices(), mPopupDevicesListViewHeight);
                    mPopupDevicesAdapter.setConnectionDevice(mSocketService.getConnectionDevice());
                    mPopupDeviceListView.setAdapter(mPopupDevicesAdapter);
                    mPopupDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            RemoteDevice mRemoteDevice = (RemoteDevice) mPopupDevicesAdapter.getItem(position);
                            // Entries with an empty host cannot be connected and are ignored.
                            if (TextUtils.isEmpty(mRemoteDevice.host)) {
                                show("点击空设备名选项，不处理");
                            } else {
                                if (mSocketService != null) {
                                    // Tapping the device that is already connected, matched by
                                    // host, only closes the dialog.
                                    if (mSocketService.getConnectionDevice() != null && mSocketService.getConnectionDevice().host.equals(mRemoteDevice.host)) {
                                        mPopupDevicesWindowView.dismiss();
                                        return;
                                    }
                                    // Switching devices ends recording and playback before
                                    // connecting. autoConnect is false, so a failure shows a tip
                                    // instead of the failure dialog.
                                    stopRecord();
                                    ffmpeg.release();
                                    mPopupDevicesWindowView.dismiss();//每次点击一个设备都把停止，退出播放，重新选择播放一次
                                    mSocketService.connectDevice(mRemoteDevice, false);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

}
