/*
 * Static state shared across the app lives here. onCreate stores the context before anything else
 * reads it. The support type stays null until a caller stores one through setSupportType. The
 * anonymous receiver is tied to the application rather than to any screen, reads the WLAN state
 * fresh on each broadcast, and publishes it on the default EventBus, so subscribers learn of
 * changes without registering receivers of their own.
 */
package com.elbenex.hardware.s301;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.elbenex.hardware.s301.bean.eventbus.WifiEvent;
import com.elbenex.hardware.s301.helper.RAConfig;
import com.elbenex.hardware.s301.helper.XHelper;
import com.kongzue.dialogx.DialogX;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the application context and the verified device model, sets DialogX up, and posts a
 * WifiEvent each time the WLAN connection changes.
 */
public class RAApplication extends Application {
    private static Context mAppContext;
    private static RAConfig.SupportType mSupportType;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = getApplicationContext();
        // initDialogX reads mAppContext, so the context has to be stored first.
        initDialogX();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                XHelper.show("WLAN连接状态变化");
                // The state is queried when the broadcast arrives, not read from the intent.
                EventBus.getDefault().post(new WifiEvent(XHelper.isConnectWLAN()));
            }
        }, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public static RAConfig.SupportType getSupportType() {
        return mSupportType;
    }

    public static void setSupportType(RAConfig.SupportType supportType) {
        mSupportType = supportType;
    }

    public static void initDialogX() {
        DialogX.init(mAppContext);
    }
}
