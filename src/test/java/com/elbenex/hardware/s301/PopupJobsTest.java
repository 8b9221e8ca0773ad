/*
 * Checks the zoom, scene, palette and settings popups against a running camera. Each popup first
 * marks the device's current value. Tapping a new value sends it, which the camera's log confirms,
 * and reopening the popup marks the new choice. Without a device a zoom tap only shows a tip.
 * Chinese relabels the menus and survives a restart, and the version dialog shows the app name and
 * version.
 */
package com.elbenex.hardware.s301;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.elbenex.hardware.s301.helper.RAConfig;
import com.elbenex.hardware.s301.helper.ShareHelper;
import com.elbenex.hardware.s301.host.Host;

import org.junit.Test;

import java.util.List;

/** The zoom, scene, palette and settings popups (jobs 8, 9, 10, 12 and 13). */
public class PopupJobsTest extends JobTest {

    /**
     * True when the view shows and its drawable was loaded from resId, which Robolectric's shadow
     * records. This is how a focus mark is told apart from a normal one. The view must be an
     * ImageView.
     */
    private static boolean marked(String idName, int resId) {
        View view = Host.find(idName);
        return view != null && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == resId;
    }

    @Test
    public void zoomShowsTheDevicesValueAndSetsIt() throws Exception {
        startPlaying();
        tap("home_ezoom_icon");
        assertTrue(Host.pumpUntil(() -> marked("popup_ezoom_1x", R.mipmap.ic_popup_zoom_1x_focus), 2000));
        assertTrue(Host.find("popup_ezoom_8x").isShown());
        tap("popup_ezoom_4x");
        // Choosing 4x reaches the camera as parameter 0 with value 2. The popup then closes, so
        // the 4x view no longer shows.
        assertTrue(cameraSaid("parameter 0 set to 2", 2000));
        assertTrue(Host.find("popup_ezoom_4x") == null);
        tap("home_ezoom_icon");
        assertTrue(Host.pumpUntil(() -> marked("popup_ezoom_4x", R.mipmap.ic_popup_zoom_4x_focus)
                && marked("popup_ezoom_1x", R.mipmap.ic_popup_zoom_1x_normal), 2000));
    }

    @Test
    public void eightTimesZoomOnlyForModelsThatHaveIt() throws Exception {
        // For this model type the popup offers zoom up to 4x only.
        startPlaying("--dev-type", "HT-B02");
        tap("home_ezoom_icon");
        assertTrue(Host.find("popup_ezoom_4x").isShown());
        assertTrue(Host.find("popup_ezoom_8x") == null);
    }

    @Test
    public void zoomWithoutDeviceTips() {
        Host.start(false);
        tap("home_ezoom_icon", "popup_ezoom_2x");
        assertTrue(shows("Device not connected", 2000));
    }

    @Test
    public void sceneShowsTheDevicesModeAndSetsIt() throws Exception {
        startPlaying();
        tap("home_scene_icon");
        assertTrue(Host.pumpUntil(() -> marked("popup_scene_standard_select", R.mipmap.ic_popup_scene_select_focus), 2000));
        tap("popup_scene_forest");
        // Forest is sent as parameter 1 with value 2.
        assertTrue(cameraSaid("parameter 1 set to 2", 2000));
        tap("home_scene_icon");
        assertTrue(Host.pumpUntil(() -> marked("popup_scene_forest_select", R.mipmap.ic_popup_scene_select_focus)
                && marked("popup_scene_standard_select", R.mipmap.ic_popup_scene_select_normal), 2000));
    }

    @Test
    public void paletteShowsTheDevicesPaletteAndSetsIt() throws Exception {
        startPlaying();
        tap("home_palette_icon");
        assertTrue(Host.pumpUntil(() -> marked("popup_palette_whitehot_select", R.mipmap.ic_popup_palette_select_focus), 2000));
        tap("popup_palette_iron");
        // Iron is sent as parameter 2 with value 4.
        assertTrue(cameraSaid("parameter 2 set to 4", 2000));
        // the stream turns to the iron palette: red above blue
        assertTrue(Host.pumpUntil(() -> {
            Bitmap frame = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.video_frame_view)).getDrawable()).getBitmap();
            // The pixel at the bottom centre of the 256 x 192 frame must be clearly red. For
            // example, red 200 with blue 60 gives 200 > 160 and passes, while an even grey of 100
            // and 100 gives 100 > 240 and fails.
            int pixel = frame.getPixel(128, 188);
            return Color.red(pixel) > 2 * Color.blue(pixel) + 40;
        }, 3000));
        tap("home_palette_icon");
        assertTrue(Host.pumpUntil(() -> marked("popup_palette_iron_select", R.mipmap.ic_popup_palette_select_focus)
                && marked("popup_palette_whitehot_select", R.mipmap.ic_popup_palette_select_normal), 2000));
    }

    @Test
    public void chineseRelabelsTheMenuAndPopupsAndIsKept() {
        Host.start(false);
        tap("home_setting_icon", "popup_setting_language_chinese");
        assertEquals(RAConfig.LANGUAGE.L_CHINESE, ShareHelper.getLanguage());
        assertTrue(Host.texts().containsAll(List.of("相册", "拍照", "录像", "快门", "变焦", "场景", "色板", "设置")));
        tap("home_scene_icon");
        assertTrue(Host.texts().containsAll(List.of("标准", "城市", "丛林")));
        // Restarting through Host shows that the language is stored, not just applied to the open
        // screen.
        Host.stop();
        Host.start(false);
        assertTrue(Host.texts().contains("相册"));
        assertFalse(Host.texts().contains("Gallery"));
    }

    @Test
    public void versionDialogShowsNameAndVersion() {
        Host.start(false);
        tap("home_setting_icon", "popup_setting_version");
        // The expected text ends with a space, so it must match the dialog's text exactly.
        assertTrue(shows("Thermal Camera [ 1.0.3.22 ] ", 2000));
    }
}
