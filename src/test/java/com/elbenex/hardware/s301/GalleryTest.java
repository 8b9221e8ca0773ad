/*
 * Drives the media gallery through Host. A picture and a recording made during live playback are
 * listed newest first, each opens with its details, the picture rotates, and back returns to the
 * same home screen. Other cases cover an empty picture file, an empty gallery, and the prompt
 * shown when the gallery is opened during a recording.
 */
package com.elbenex.hardware.s301;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.elbenex.hardware.s301.host.Host;
import com.elbenex.hardware.s301.ui.activity.MediaActivity;

import org.junit.Test;

import java.io.File;

/** The gallery of what the app saved (job 16). */
public class GalleryTest extends JobTest {

    /**
     * Builds a new view for position n from the grid's adapter instead of reading an on-screen
     * child, so a row can be checked whether or not it is laid out. Position 0 is the first listed
     * item.
     */
    private static View row(int n) {
        GridView grid = (GridView) Host.find("media_grid_view");
        return grid.getAdapter().getView(n, null, grid);
    }

    @Test
    public void galleryListsNewestFirstAndOpensPictureAndRecording() throws Exception {
        startPlaying();
        tap("home_picture_icon");
        Host.pump(1500);
        tap("home_record_icon");
        Host.pump(2500);
        // The first tap stops the recording begun above, which runs about 2.5 s; the second opens
        // the gallery.
        tap("home_record_icon", "home_gallery_icon");
        assertTrue(Host.top() instanceof MediaActivity);
        assertEquals(2, ((GridView) Host.find("media_grid_view")).getCount());
        // the recording is newer and marked as video
        assertTrue(row(0).findViewById(R.id.media_item_gallery_play).getVisibility() == View.VISIBLE);
        assertFalse(row(1).findViewById(R.id.media_item_gallery_play).getVisibility() == View.VISIBLE);

        // Opens the older item, the picture in the second row.
        assertTrue(Host.item(1));
        // Takes the single saved picture. listFiles has no fixed order, so this relies on there
        // being exactly one file in the directory.
        File picture = Host.top().getExternalFilesDir("TakePictures").listFiles()[0];
        tap("media_gallery_info");
        // "256 x 192" is the picture's width by height, the same size as the live frames.
        assertTrue(Host.texts().containsAll(java.util.List.of("Picture", picture.getName(), "256 x 192", "Capture time")));
        assertFalse(Host.texts().contains("Duration"));
        tap("media_gallery_rotate");
        ImageView image = (ImageView) Host.find("media_gallery_image");
        // One rotation swaps the bitmap's sides: 256 wide by 192 high becomes 192 wide by 256
        // high.
        assertEquals(192, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(256, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());

        tap("media_title_back");
        assertTrue(Host.item(0));
        File movie = Host.top().getExternalFilesDir("RecordMovies").listFiles()[0];
        // Host gives every media source a player, so the recording's VideoView can start playing.
        assertTrue(((VideoView) Host.find("media_video_layout")).isPlaying());
        tap("media_gallery_info");
        assertTrue(Host.texts().containsAll(java.util.List.of("Video", movie.getName(), "Duration", "Recording time")));
        // One back leaves the recording and the next leaves the gallery. The home screen must be
        // the very instance that startPlaying stored.
        tap("media_title_back", "media_title_back");
        assertSame(home, Host.top());
    }

    @Test
    public void pictureThatCannotBeReadStillOpens() throws Exception {
        home = Host.start(false);
        File dir = home.getExternalFilesDir("TakePictures");
        // An empty file that follows the picture naming gives the gallery an entry that cannot be
        // decoded.
        assertTrue(new File(dir, "127.0.0.1_1.jpg").createNewFile());  // left empty by a failed save
        tap("home_gallery_icon");
        assertTrue(Host.item(0));
        tap("media_gallery_info");
        assertTrue(Host.texts().containsAll(java.util.List.of("Picture", "127.0.0.1_1.jpg")));
    }

    @Test
    public void emptyGalleryTips() {
        Host.start(false);
        tap("home_gallery_icon");
        assertTrue(Host.texts().contains("No pictures or videos yet"));
    }

    @Test
    public void galleryWhileRecordingAsksFirst() throws Exception {
        startPlaying();
        tap("home_record_icon");
        Host.pump(500);
        tap("home_gallery_icon");
        // The prompt shows over home, so home stays the top activity until the positive button is
        // tapped.
        assertTrue(shows("Open the gallery while recording?", 2000));
        assertSame(home, Host.top());
        tap("btn_selectPositive");
        assertTrue(Host.top() instanceof MediaActivity);
    }
}
