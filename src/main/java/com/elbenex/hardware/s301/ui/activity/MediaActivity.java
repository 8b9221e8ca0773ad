/*
 * The grid's adapter reads mFiles directly, so once onInitData fills that list it only has to
 * notify the adapter. One gallery layout serves both kinds of file: openFile switches the info
 * rows, image view, rotate button and video player by type, and back first closes that layout
 * before leaving. Rotation state in mRotate applies to the picture last decoded into mPicture.
 */
package com.elbenex.hardware.s301.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.elbenex.hardware.s301.R;
import com.elbenex.hardware.s301.base.BaseActivity;
import com.elbenex.hardware.s301.bean.VideoInfo;
import com.elbenex.hardware.s301.helper.FileHelper;
import com.elbenex.hardware.s301.helper.RAConfig;
import com.elbenex.hardware.s301.helper.XHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gallery of the pictures and recordings that the app saved, newest first. A picture opens full
 * size and turns a quarter at a time; a recording plays in the screen. Both show their info.
 */
public class MediaActivity extends BaseActivity {
    /**
     * Single list behind both the grid and its click positions, filled in onInitData.
     */
    private final List<File> mFiles = new ArrayList<>();
    private GridView mGridView;
    private View mTipLayout, mGalleryLayout, mInfoLayout, mRotateBtn;
    private View mCaptimeLayout, mRecordtimeLayout, mDurationLayout;
    private TextView mTitle, mInfoFilename, mInfoFilesize, mInfoCaptime, mInfoRecordtime, mInfoDuration, mInfoResolution, mInfoStorage;
    private ImageView mGalleryImage;
    private VideoView mVideoView;
    /**
     * Full-size picture last opened. Each rotation is applied to this original rather than to the
     * previous result, so mRotate's angle is absolute.
     */
    private Bitmap mPicture;
    /**
     * Current turn of mPicture; openFile resets it to R0 for each picture.
     */
    private RAConfig.ROTATE mRotate = RAConfig.ROTATE.R0;

    @Override
    protected int onLayout() {
        return R.layout.activity_media;
    }

    @Override
    protected void onInitView() {
        mTitle = findViewById(R.id.media_title_title);
        mGridView = findViewById(R.id.media_grid_view);
        mTipLayout = findViewById(R.id.media_tip_layout);
        mGalleryLayout = findViewById(R.id.media_gallery_layout);
        mGalleryImage = findViewById(R.id.media_gallery_image);
        mVideoView = findViewById(R.id.media_video_layout);
        mRotateBtn = findViewById(R.id.media_gallery_rotate);
        mInfoLayout = findViewById(R.id.media_gallery_infolayout);
        mInfoFilename = findViewById(R.id.gallery_info_filename);
        mInfoFilesize = findViewById(R.id.gallery_info_filesize);
        mInfoCaptime = findViewById(R.id.gallery_info_captime);
        mCaptimeLayout = findViewById(R.id.gallery_info_captime_layout);
        mInfoRecordtime = findViewById(R.id.gallery_info_recordtime);
        mRecordtimeLayout = findViewById(R.id.gallery_info_recordtime_layout);
        mInfoDuration = findViewById(R.id.gallery_info_duration);
        mDurationLayout = findViewById(R.id.gallery_info_duration_layout);
        mInfoResolution = findViewById(R.id.gallery_info_resolution);
        mInfoStorage = findViewById(R.id.gallery_info_storage);
        findViewById(R.id.media_title_back).setOnClickListener(v -> onBackPressed());
        mRotateBtn.setOnClickListener(v -> rotatePicture());
        findViewById(R.id.media_gallery_info).setOnClickListener(v ->
                mInfoLayout.setVisibility(mInfoLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        mGridView.setAdapter(mAdapter);
        // Click positions index mFiles, matching the adapter's getItem.
        mGridView.setOnItemClickListener((parent, view, position, id) -> openFile(mFiles.get(position)));
    }

    @Override
    protected void onInitData() {
        //读取拍照和录像文件，最新的在前
        File[] files = FileHelper.fileMerger(FileHelper.getMultimediaFiles(1).toArray(new File[0]),
                FileHelper.getMultimediaFiles(2).toArray(new File[0]));
        // Newest first: a file modified at 2000 ms sorts before one modified at 1000 ms.
        // Long.compare with swapped arguments avoids subtracting timestamps.
        Arrays.sort(files, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
        mFiles.addAll(Arrays.asList(files));
        show("相册文件数：" + mFiles.size());
        mAdapter.notifyDataSetChanged();
        // The tip shows only when no files were found.
        mTipLayout.setVisibility(mFiles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // An open file goes back to the list; the list goes back to the home screen.
        if (mGalleryLayout.getVisibility() == View.VISIBLE) {
            // Stops any playing recording so it does not keep running behind the hidden gallery.
            mVideoView.stopPlayback();
            mGalleryLayout.setVisibility(View.GONE);
            mTitle.setText(getStringValue(R.string.media_title_gallery_message));
        } else {
            finish();
        }
    }

    private void openFile(File file) {
        // The type decides every visibility below: pictures get capture time, the rotate button
        // and the image view; recordings get record time, duration and the video view.
        boolean video = FileHelper.hasVideoFile(file);
        mGalleryLayout.setVisibility(View.VISIBLE);
        // Each opened file starts with the info panel closed.
        mInfoLayout.setVisibility(View.GONE);
        mTitle.setText(getStringValue(video ? R.string.media_title_title_video_message : R.string.media_title_title_picture_message));
        mInfoFilename.setText(file.getName());
        mInfoFilesize.setText(FileHelper.getFileSize(file.length()));
        mInfoStorage.setText(FileHelper.getFilePath(file));
        mCaptimeLayout.setVisibility(video ? View.GONE : View.VISIBLE);
        mRecordtimeLayout.setVisibility(video ? View.VISIBLE : View.GONE);
        mDurationLayout.setVisibility(video ? View.VISIBLE : View.GONE);
        mRotateBtn.setVisibility(video ? View.GONE : View.VISIBLE);
        mGalleryImage.setVisibility(video ? View.GONE : View.VISIBLE);
        mVideoView.setVisibility(video ? View.VISIBLE : View.GONE);
        if (video) {
            // Duration and resolution come from a single VideoInfo read of the file.
            VideoInfo info = FileHelper.getVideoFileDuration(file);
            mInfoRecordtime.setText(FileHelper.getFileLastTime(file));
            mInfoDuration.setText(info.video_duration);
            mInfoResolution.setText(info.video_rz);
            mVideoView.setVideoPath(file.getPath());
            mVideoView.start();
        } else {
            mInfoCaptime.setText(FileHelper.getFileLastTime(file));
            mInfoResolution.setText(FileHelper.getImageFileRez(file));
            // Decoded at full size, unlike the grid's thumbnails. A file that fails to decode
            // leaves mPicture null.
            mPicture = BitmapFactory.decodeFile(file.getPath());
            mRotate = RAConfig.ROTATE.R0;
            mGalleryImage.setImageBitmap(mPicture);
        }
    }

    private void rotatePicture() {
        // Each tap turns the picture a further quarter, back to upright after four.
        mRotate = RAConfig.ROTATE.values()[(mRotate.ordinal() + 1) % RAConfig.ROTATE.values().length];
        // The angle comes from the enum constant, so the order of ROTATE's values sets the turning
        // sequence.
        mGalleryImage.setImageBitmap(XHelper.rotateBitmap(mPicture, mRotate.getAngle()));
    }

    /**
     * Created with the activity, so it already exists when onInitView hands it to the grid.
     */
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return mFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled cells are reused as they are; only the image and the play badge are
                // reset below.
                convertView = getLayoutInflater().inflate(R.layout.activity_media_item_layout, parent, false);
            }
            File file = mFiles.get(position);
            boolean video = FileHelper.hasVideoFile(file);
            ImageView image = convertView.findViewById(R.id.media_item_gallery_image);
            if (video) {
                // Recordings get a fixed icon instead of a frame.
                image.setImageResource(R.mipmap.ic_media_video);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes every fourth pixel in each direction, a sixteenth of the pixels:
                // 4000×3000 becomes 1000×750.
                options.inSampleSize = 4;
                image.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
            }
            // The play badge follows the same type test as the icon.
            convertView.findViewById(R.id.media_item_gallery_play).setVisibility(video ? View.VISIBLE : View.GONE);
            return convertView;
        }
    };
}
