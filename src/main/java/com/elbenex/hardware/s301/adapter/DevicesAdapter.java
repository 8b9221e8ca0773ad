/*
 * Feeds a ListView with RemoteDevice rows, each showing a host and an indicator that is visible
 * only on the row whose host equals the connected device's host. Callers replace the list or the
 * connected device through the two setters, and each setter asks the list to redraw. The row
 * height is fixed once, at construction, from the list's height.
 */
package com.elbenex.hardware.s301.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbenex.hardware.s301.R;
import com.elbenex.hardware.s301.bean.RemoteDevice;

import java.util.List;

/**
 * Rows of the devices sheet: one host a row, the connected device's row marked.
 */
public class DevicesAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * May be null; getCount then reports zero rows, so the list asks for no views.
     */
    private List<RemoteDevice> mDevices;
    private RemoteDevice mConnectionDevice;
    // A row is a quarter of the list's height, so four rows fill the sheet.
    private final int mItemHeight;

    public DevicesAdapter(Context context, List<RemoteDevice> devices, int listHeight) {
        mContext = context;
        mDevices = devices;
        // Integer division: a 402-pixel list gives rows of 100 pixels. A height below 4 gives 0,
        // and rows then keep the layout's own height.
        mItemHeight = listHeight / 4;
    }

    public void setDevices(List<RemoteDevice> devices) {
        mDevices = devices;
        notifyDataSetChanged();
    }

    public void setConnectionDevice(RemoteDevice device) {
        mConnectionDevice = device;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDevices == null ? 0 : mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.popup_devices_item_layout, parent, false);
            // Only freshly inflated rows get the height; recycled views already carry it.
            if (mItemHeight > 0) convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
        }
        RemoteDevice device = mDevices.get(position);
        ((TextView) convertView.findViewById(R.id.popup_devices_device_host)).setText(device.host);
        ImageView select = convertView.findViewById(R.id.popup_devices_device_select);
        // Hosts are compared by string rather than by object, so a refreshed list of new
        // RemoteDevice objects still marks the same device. A row with a null host is never
        // marked.
        boolean connected = mConnectionDevice != null && device.host != null && device.host.equals(mConnectionDevice.host);
        select.setImageResource(R.mipmap.ic_popup_devices_select_focuus);
        // INVISIBLE rather than GONE keeps the icon's space, so marked and unmarked rows line up.
        select.setVisibility(connected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
