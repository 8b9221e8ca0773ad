/*
 * Checks live view, pictures and recordings against a running camera. Frames reach the view at 256
 * x 192 and keep changing. A picture is stored as a JPEG of that size, and a recording is written
 * to an MP4 while the record button switches to Stop and back. Other cases cover a stream that
 * cannot open, play, picture or record without playback, a recording that is too short, and one
 * cut off by a lost device.
 */
package com.elbenex.hardware.s301;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbenex.hardware.s301.host.Host;

import org.junit.Test;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** Live view, pictures and recordings from the camera's stream (jobs 4, 5 and 6). */
public class VideoJobsTest extends JobTest {

    private Bitmap frame() {
        // Returns an ARGB_8888 copy, so the captured frame keeps its pixels even if the view's
        // bitmap is drawn over later.
        return ((BitmapDrawable) ((ImageView) home.findViewById(R.id.video_frame_view)).getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    private static File[] saved(String directory) {
        File[] files = Host.top().getExternalFilesDir(directory).listFiles();
        // listFiles gives null when the directory cannot be listed; that case is treated as no
        // files.
        return files == null ? new File[0] : files;
    }

    @Test
    public void liveViewDrawsTheStreamsChangingFrames() throws Exception {
        startPlaying();
        Bitmap first = frame();
        assertEquals(256, first.getWidth());
        assertEquals(192, first.getHeight());
        Host.pump(1000);
        // After a second of pumping the view must hold different pixels, which shows the stream is
        // live.
        assertFalse(first.sameAs(frame()));
    }

    @Test
    public void streamThatCannotBeOpenedBringsThePlayButtonBack() throws Exception {
        // The camera starts with its video off, so the connection succeeds but playback cannot
        // open.
        camera("--no-video");
        home = Host.start(true);
        assertTrue(shows("Device connected", 12000));
        View play = home.findViewById(R.id.home_video_play_image);
        assertTrue(Host.pumpUntil(() -> play.isShown() && play.isClickable(), 5000));
        assertNull(((ImageView) home.findViewById(R.id.video_frame_view)).getDrawable());
    }

    @Test
    public void playWithoutDeviceTips() {
        Host.start(false);
        tap("home_video_play_image");
        assertTrue(shows("Connect a device before playing", 2000));
    }

    @Test
    public void pictureIsSavedAsJpegOfTheFrame() throws Exception {
        startPlaying();
        tap("home_picture_icon");
        assertTrue(shows("Picture saved", 2000));
        File[] pictures = saved("TakePictures");
        assertEquals(1, pictures.length);
        // Saved files are named with the device address, an underscore and a number.
        assertTrue(pictures[0].getName().matches("127\\.0\\.0\\.1_\\d+\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(pictures[0].getPath());
        assertEquals(256, picture.getWidth());
        assertEquals(192, picture.getHeight());
    }

    @Test
    public void pictureOrRecordingWithoutPlaybackTips() {
        Host.start(false);
        tap("home_picture_icon");
        assertTrue(shows("No video is playing", 2000));
        Host.pump(3000);
        tap("home_record_icon");
        assertTrue(shows("No video is playing", 2000));
        assertEquals(0, saved("TakePictures").length + saved("RecordMovies").length);
    }

    @Test
    public void recordingWritesTheFramesIntoAnMp4() throws Exception {
        startPlaying();
        tap("home_record_icon");
        TextView time = home.findViewById(R.id.home_video_record_time);
        // The elapsed-time label must be shown and begin with "00: 00:", keeping the spacing of
        // the app's time format.
        assertTrue(Host.pumpUntil(() -> time.isShown() && time.getText().toString().startsWith("00: 00:"), 2000));
        assertEquals("Stop", ((TextView) home.findViewById(R.id.home_record_text)).getText().toString());
        assertEquals(R.mipmap.ic_home_record_focus, shadowOf(((ImageView) home.findViewById(R.id.home_record_icon)).getDrawable()).getCreatedFromResId());
        Host.pump(2500);
        tap("home_record_icon");
        assertFalse(time.isShown());
        assertEquals("Record", ((TextView) home.findViewById(R.id.home_record_text)).getText().toString());
        File[] movies = saved("RecordMovies");
        assertEquals(1, movies.length);
        assertTrue(movies[0].getName().matches("127\\.0\\.0\\.1_\\d+\\.mp4"));
        // the encoder here passes the I420 frames through: at least ten frames of the view's size
        View view = home.findViewById(R.id.video_frame_view);
        // Host's AVC encoder copies each input buffer to the output, so every frame adds its raw
        // I420 size of width times height times 3/2. For a 256 x 192 view that is 73728 bytes, so
        // ten frames need 737280 bytes.
        assertTrue(movies[0].length() >= 10L * view.getWidth() * view.getHeight() * 3 / 2);
    }

    @Test
    public void shortRecordingTips() throws Exception {
        startPlaying();
        tap("home_record_icon");
        Host.pump(500);
        // Stopping after about 0.5 s must bring up the short-recording tip.
        tap("home_record_icon");
        assertTrue(shows("The recording is very short", 2000));
    }

    @Test
    public void lostDeviceStopsTheRecording() throws Exception {
        // With this option the camera is expected to let the link drop, and the app must report
        // the loss within 10 s.
        startPlaying("--heart-for", "4");
        tap("home_record_icon");
        assertNotEquals("Record", ((TextView) home.findViewById(R.id.home_record_text)).getText().toString());
        assertTrue(shows("The connection to the device was lost.", 10000));
        Host.pump(300);
        assertEquals("Record", ((TextView) home.findViewById(R.id.home_record_text)).getText().toString());
        // The recording cut off by the lost link is still saved as one file.
        assertEquals(1, saved("RecordMovies").length);
    }
}
