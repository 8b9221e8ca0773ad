/*
 * Runs two camera processes on different loopback hosts and drives the devices sheet opened from
 * settings. rows renders each row through the list's own adapter and writes it as the host plus a
 * '*' mark, so one string comparison checks both the order and the connected row. The first test
 * steps through reopening the connected device, switching by hand, searching and confirming. The
 * second removes the idle camera and expects only the short failure tip.
 */
package com.elbenex.hardware.s301;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elbenex.hardware.s301.host.Host;
import com.elbenex.hardware.s301.service.SocketService;

import org.junit.Test;

/** The devices sheet with two cameras answering (job 14). */
public class DevicesSheetTest extends JobTest {

    /** Host of each row, with "*" after the one marked connected. */
    private static String rows() {
        ListView list = (ListView) Host.find("popup_devices_listview");
        // Null means the sheet is closed.
        if (list == null) return null;
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Passing no view to reuse makes the adapter inflate and bind each row from scratch.
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.popup_devices_device_host)).getText());
            rows.append(row.findViewById(R.id.popup_devices_device_select).getVisibility() == View.VISIBLE ? "* " : " ");
        }
        // trim drops the trailing space: rows a and b, with b marked, give "a b*".
        return rows.toString().trim();
    }

    @Test
    public void sheetListsTheDevicesAndSwitchesToAnother() throws Exception {
        camera("--host", "127.0.0.2");
        startPlaying("--host", "127.0.0.1");
        // Which camera gets connected is not fixed, so the other host is derived from the one that
        // was.
        String first = Host.service(SocketService.class).getConnectionDevice().host;
        String other = first.equals("127.0.0.1") ? "127.0.0.2" : "127.0.0.1";
        tap("home_setting_icon", "popup_setting_devices");
        // The connected device is expected in the first row.
        assertEquals(first + "* " + other, rows());
        // the connected one just closes the sheet
        assertTrue(Host.item(0));
        Host.pump(500);
        assertNull(Host.find("popup_devices_listview"));
        // Tapping the connected row keeps the same device.
        assertEquals(first, Host.service(SocketService.class).getConnectionDevice().host);
        // another is connected by hand
        tap("home_setting_icon", "popup_setting_devices");
        assertTrue(Host.item(1));
        // The camera's log names the host that received the client connection.
        assertTrue(cameraSaid("camera " + other + ": client", 5000));
        assertTrue(Host.pumpUntil(this::playing, 8000));
        assertEquals(other, Host.service(SocketService.class).getConnectionDevice().host);
        tap("home_setting_icon", "popup_setting_devices");
        // The rows keep their order; only the mark moves.
        assertEquals(first + " " + other + "*", rows());
        // search refreshes the list, confirm closes the sheet
        tap("popup_devices_search");
        assertTrue(shows("Searching for devices…", 1000));
        assertTrue(Host.pumpUntil(() -> !Host.texts().contains("Searching for devices…"), 8000));
        // After the refresh, both cameras are still listed.
        assertEquals(2, ((ListView) Host.find("popup_devices_listview")).getCount());
        tap("popup_devices_confirm");
        Host.pump(500);
        assertNull(Host.find("popup_devices_listview"));
        // The search succeeded, so no failure dialog is showing.
        assertFalse(Host.texts().contains("Search failed"));
    }

    @Test
    public void failedManualConnectionIsATip() throws Exception {
        camera("--host", "127.0.0.2");
        startPlaying("--host", "127.0.0.1");
        // the camera that is not connected goes away
        Process gone = cameras.get(Host.service(SocketService.class).getConnectionDevice().host.equals("127.0.0.1") ? 0 : 1);
        gone.destroy();
        // Waits until the process has exited, so the manual connection finds no camera.
        gone.waitFor();
        tap("home_setting_icon", "popup_setting_devices");
        assertTrue(Host.item(1));
        assertTrue(shows("Connection failed", 5000));
        // The failure appears only as the short tip, without the longer message.
        assertFalse(Host.texts().contains("The device could not be connected."));
    }
}
