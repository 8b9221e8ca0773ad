package com.elbenex.hardware.s301.ui.activity;

import com.elbenex.hardware.s301.R;
import com.elbenex.hardware.s301.base.BaseActivity;

/**
 * Gallery of the pictures and recordings that the app saved.
 */
public class MediaActivity extends BaseActivity {
    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitView() {
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_media;
    }
}
