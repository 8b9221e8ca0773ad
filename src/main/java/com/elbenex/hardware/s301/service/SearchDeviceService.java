/*
 * Runs a network search for remote devices from a bound service and gathers the replies into one
 * list with no repeated hosts. searchDevice starts one SearchDeviceThread per address from
 * XHelper.getNetAddress, or one default thread when there is none. It records how many replies to
 * wait for and posts a start SearchEvent. Each DeviceEvent from EventBus lowers that count and
 * merges the reported devices by host. When the count reaches zero the search flag clears and an
 * end SearchEvent is posted.
 */
package com.elbenex.hardware.s301.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.elbenex.hardware.s301.bean.RemoteDevice;
import com.elbenex.hardware.s301.bean.eventbus.DeviceEvent;
import com.elbenex.hardware.s301.bean.eventbus.SearchEvent;
import com.elbenex.hardware.s301.helper.XHelper;
import com.elbenex.hardware.s301.helper.thread.SearchDeviceThread;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchDeviceService extends Service {

    private Handler mHandler;
    private boolean isSearch = false;
    private List<RemoteDevice> mSearchDevices = new ArrayList<>();

    private int mSearchAddress = 0; //等待返回的地址数量

    @Override
    public IBinder onBind(Intent intent) {
        return new SearchDeviceBinder();
    }

    public class SearchDeviceBinder extends Binder {

        public SearchDeviceService getSearchDeviceService() {
            return SearchDeviceService.this;
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        mHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onHandlerMessage(msg);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public List<RemoteDevice> getSearchDevices() {
        return mSearchDevices;
    }

    /**
     * Returns at once while a search runs, so a second call cannot clear the list or reset the
     * pending count in the middle of a search.
     */
    public void searchDevice() {
        if (isSearch) return;
        if (mSearchDevices != null) mSearchDevices.clear();
        EventBus.getDefault().post(new SearchEvent(SearchEvent.SEARCH_CODE_START));
        isSearch = true;
        List<String> netAddrs = XHelper.getNetAddress();
        if (netAddrs != null && netAddrs.size() > 0) {
            mSearchAddress = netAddrs.size();
            for (int i = 0; i < netAddrs.size(); i++) {
                // Each thread gets a distinct third argument; with three addresses they are 10000,
                // 20000 and 30000.
                SearchDeviceThread.load(mHandler, netAddrs.get(i), (i + 1) * 10000).search();
            }
        } else {
            // With no address, one default thread is started, so a single DeviceEvent ends the
            // search.
            mSearchAddress = 1;
            SearchDeviceThread.load(mHandler).search();
        }
    }

    @Subscribe
    public void onDeviceEvent(DeviceEvent devEvent) {
        synchronized (mSearchDevices) {
            // Every event counts as one reply, even one with an empty device list; the <= 0 test
            // also ends the search if extra events arrive after the count reaches zero.
            mSearchAddress--;
            for (int i = 0; i < devEvent.devices.size(); i++) {
                if (!hasDevice(devEvent.devices.get(i))) mSearchDevices.add(devEvent.devices.get(i));
            }
            if(mSearchAddress <=0){
                isSearch = false;
                EventBus.getDefault().post(new SearchEvent(SearchEvent.SEARCH_CODE_END));
            }
        }
    }

    /**
     * Devices are matched by host only, so a later device with the same host but another port is
     * not added.
     */
    private boolean hasDevice(RemoteDevice dev) {
        if (mSearchDevices.isEmpty()) return false;
        for (RemoteDevice tmp : mSearchDevices) {
            if (tmp.host.equals(dev.host)) return true;
        }
        return false;
    }

    public boolean isSearch() {
        return isSearch;
    }

    private void onHandlerMessage(Message msg) {

    }

}
