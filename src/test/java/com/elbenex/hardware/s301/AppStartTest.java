/*
 * Robolectric tests of the home screen at launch, driven through the Host helper, whose start flag
 * decides whether the first device search runs. tearDown stops Host and resets the saved language
 * to English after each test, so no test's language or running state reaches the next. The English
 * strings asserted elsewhere depend on that reset.
 */
package com.elbenex.hardware.s301;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.elbenex.hardware.s301.helper.RAConfig;
import com.elbenex.hardware.s301.helper.ShareHelper;
import com.elbenex.hardware.s301.host.Host;
import com.elbenex.hardware.s301.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        Host.stop();
        ShareHelper.setLanguage(RAConfig.LANGUAGE.L_ENGLISH);
    }

    @Test
    public void startShowsTheLabelledMenusFullScreenAndSearches() {
        HomeActivity home = Host.start(true);
        int flags = home.getWindow().getAttributes().flags;
        // Each flag is tested on its own bit, since other flags may be set as well.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(Host.texts().containsAll(java.util.List.of("Gallery", "Picture", "Record", "Shutter", "Zoom", "Scene", "Palette", "Settings")));
        // the search service was bound and, with the WLAN up, searched at once
        assertTrue(Host.texts().contains("Searching for devices…"));
    }

    @Test
    public void startComesUpInTheSavedLanguage() {
        // Stored before start so the screen loads in Chinese.
        ShareHelper.setLanguage(RAConfig.LANGUAGE.L_CHINESE);
        Host.start(false);
        assertTrue(Host.texts().containsAll(java.util.List.of("相册", "拍照", "录像", "设置")));
    }

    @Test
    public void wlanComingBackStartsASearch() {
        Host.start(false);
        assertFalse(Host.texts().contains("Searching for devices…"));
        Host.setWifi(true, true);
        // Gives the broadcast and the start of the search 300 ms of looper time.
        Host.pump(300);
        assertTrue(Host.texts().contains("Searching for devices…"));
        // nothing answers on this machine's namespace: the search ends with its dialog
        assertTrue(Host.pumpUntil(() -> Host.texts().contains("Search failed"), 8000));
        // the dialog's retry searches again
        assertTrue(Host.tap("btn_selectPositive"));
        // pumpUntil returns false if the text has not appeared within 1000 ms.
        assertTrue(Host.pumpUntil(() -> Host.texts().contains("Searching for devices…"), 1000));
    }
}
