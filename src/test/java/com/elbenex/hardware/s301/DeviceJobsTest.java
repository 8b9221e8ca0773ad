/*
 * Each test starts an external camera process through JobTest, with options that provoke one
 * behaviour, then drives the home screen and waits, within a limit in milliseconds, for the
 * expected tip, dialog, camera log line or connection state. Tests that need a running stream
 * begin with startPlaying, while those that need no device start Host without a camera.
 */
package com.elbenex.hardware.s301;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elbenex.hardware.s301.host.Host;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Finding, checking and keeping the device (jobs 2, 3, 7, 11 and 15). */
public class DeviceJobsTest extends JobTest {

    @Test
    public void foundSupportedDeviceIsConnectedAndPlays() throws Exception {
        camera();
        home = Host.start(true);
        // Twelve seconds leaves room for the search and the connection.
        assertTrue(shows("Device connected", 12000));
        assertTrue(Host.pumpUntil(this::playing, 8000));
    }

    @Test
    public void searchFromSettingsWithoutWlanTips() {
        Host.start(false);
        tap("home_setting_icon", "popup_setting_search");
        assertTrue(shows("WLAN is not connected", 2000));
    }

    @Test
    public void searchFromSettingsWhileConnectedTips() throws Exception {
        startPlaying();
        tap("home_setting_icon", "popup_setting_search");
        assertTrue(shows("A device is already connected", 2000));
    }

    @Test
    public void unknownModelIsDisconnectedWithADialog() throws Exception {
        camera("--dev-type", "HT-X9");
        Host.start(true);
        assertTrue(shows("This device model is not supported.", 12000));
        // The tip alone is not enough: the connection must also have been dropped.
        assertFalse(connected());
    }

    @Test
    public void unansweredDeviceCheckDisconnectsAfterThreeSeconds() throws Exception {
        // The camera does not answer the device check, so the app connects first and then has to
        // drop the link itself.
        camera("--no-info");
        Host.start(true);
        assertTrue(Host.pumpUntil(this::connected, 12000));
        long since = System.currentTimeMillis();
        assertTrue(Host.pumpUntil(() -> !connected(), 6000));
        long took = System.currentTimeMillis() - since;
        // A wall-clock window of 2.5 to 4.5 seconds around the three-second limit, measured from
        // when the connection was first seen.
        assertTrue("disconnected after " + took + " ms", took > 2500 && took < 4500);
    }

    @Test
    public void shutterRefreshIsSentAndTipped() throws Exception {
        startPlaying();
        tap("home_blank_icon");
        assertTrue(shows("Shutter refreshed", 3000));
        assertTrue(cameraSaid("blank (shutter) refresh", 1000));
    }

    @Test
    public void shutterRefreshWithoutDeviceFails() {
        Host.start(false);
        tap("home_blank_icon");
        assertTrue(shows("Device not connected", 2000));
    }

    @Test
    public void timeIsSyncedAfterConnectingAndFromSettings() throws Exception {
        startPlaying();
        // The camera's log line is matched on today's date in yyyyMMdd form.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertTrue(cameraSaid("clock set to " + today, 4000));
        tap("home_setting_icon", "popup_setting_synctime");
        // Exactly two clock-set lines: the one after connecting and the one requested from
        // settings.
        assertTrue(Host.pumpUntil(() -> cameraLog.stream().filter(line -> line.contains("clock set to")).count() == 2, 3000));
    }

    @Test
    public void lostDeviceShowsTheDialogAndThePlayButton() throws Exception {
        // The camera's --heart-for 1 option sets up the loss that this test waits for.
        startPlaying("--heart-for", "1");
        assertTrue(shows("The connection to the device was lost.", 8000));
        assertFalse(connected());
        // After the loss, the play button shows again on the home screen.
        assertTrue(Host.pumpUntil(() -> home.findViewById(R.id.home_video_play_image).getVisibility() == View.VISIBLE, 2000));
    }
}
