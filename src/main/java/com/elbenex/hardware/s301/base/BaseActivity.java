/*
 * Base screen for the app's activities. It wraps the base context in a locale chosen from
 * ShareHelper's stored language, makes the window full-screen, title-less and kept on, then calls
 * the subclass hooks in a fixed order: onLayout, onInitView, onInitData. A main-looper Handler
 * forwards every message to onHandlerMessage, so subclasses can post UI work from any thread.
 * Helpers cover a CPU wake lock held between acquire and release calls, localized string lookup,
 * and DialogX tips and message dialogs, with tips moved onto the UI thread.
 */
package com.elbenex.hardware.s301.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.elbenex.hardware.s301.helper.RAConfig;
import com.elbenex.hardware.s301.helper.ShareHelper;
import com.elbenex.hardware.s301.helper.XHelper;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created lazily by acquireWakeLock and set back to null by releaseWakeLock, so a new lock is
     * built after each release.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Assigned in onCreate before onInitView and onInitData run, so both hooks may already post to
     * it.
     */
    protected Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so initWindow has
        // to come first.
        initWindow();
        setContentView(onLayout());
        initHandler();
        onInitView();
        onInitData();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every resource lookup through this activity uses the stored
        // language.
        super.attachBaseContext(getLanguageContext(newBase, ShareHelper.getLanguage()));
    }

    /**
     * Any language other than the two handled cases keeps the English default, and a null lang
     * makes the switch throw NullPointerException.
     */
    protected Context getLanguageContext(Context context, RAConfig.LANGUAGE lang) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = Locale.ENGLISH;
        switch (lang) {
            case L_ENGLISH:
                locale = Locale.ENGLISH;
                break;
            case L_CHINESE:
                locale = Locale.CHINA;
                break;
        }
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private void initWindow() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initHandler() {
        mHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                onHandlerMessage(msg);
            }
        };
    }

    protected abstract void onInitData();

    protected abstract void onInitView();

    protected abstract int onLayout();

    protected void onHandlerMessage(Message msg) {

    }

    protected void acquireWakeLock() {

        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The lock is tagged with the subclass's canonical name and acquired without a
            // timeout, so it stays held until releaseWakeLock is called.
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK| PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    getClass().getCanonicalName());
        }
        // The held check means a second call only logs and does not acquire the lock again.
        if (!mWakeLock.isHeld()){
            mWakeLock.acquire();
            XHelper.show("请求cpu保持运行");
        }else{
            XHelper.show("已经获取cup锁，不再重新获取");
        }
    }

    protected void releaseWakeLock(){
        if (mWakeLock != null){
            if (mWakeLock.isHeld()) mWakeLock.release();
            mWakeLock = null;
            XHelper.show("cpu锁释放成功");
        }

    }

    protected String getStringValue(int resId) {
        // A fresh language context is built on each call, so the lookup follows the language
        // ShareHelper currently stores, even if it changed after this activity was created.
        Context context = getLanguageContext(this, ShareHelper.getLanguage());
        Resources resources = context.getResources();
        return resources.getString(resId);
    }

    protected void tipMessage(int id, WaitDialog.TYPE type) {
        // The dialog is posted to the UI thread, so this may be called from worker threads; the
        // string is resolved when the runnable runs.
        runOnUiThread(() -> TipDialog.show(getStringValue(id), type));

    }

    protected void tipSuccess(int id) {
        tipMessage(id, WaitDialog.TYPE.SUCCESS);
    }

    protected void tipWarning(int id) {
        tipMessage(id, WaitDialog.TYPE.WARNING);
    }

    protected void tipFailed(int id) {
        tipMessage(id, WaitDialog.TYPE.ERROR);
    }

    protected void show(String message) {
        XHelper.show(message);
    }

    protected void show_message_dialog(String title, String message, String ok_text, OnDialogButtonClickListener<MessageDialog> ok_event, String cancel_text, OnDialogButtonClickListener<MessageDialog> cancel_event, boolean cancelable) {
        MessageDialog dialog = MessageDialog.build().setTitle(title)
                .setMessage(message)
                .setOkButton(ok_text, ok_event);
        // The cancel button is added only when cancel_text is non-empty, while the OK button is
        // always set.
        if (!TextUtils.isEmpty(cancel_text))
            dialog.setCancelButton(cancel_text, cancel_event);
        dialog.setCancelable(cancelable);
        dialog.show();
    }
}
