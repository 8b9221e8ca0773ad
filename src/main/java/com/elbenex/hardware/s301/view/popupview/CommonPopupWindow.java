/*
 * The Builder collects the layout, size, outside-touch setting and dim level; create then inflates
 * the layout into a new window and copies the level across. Dimming happens in the four-argument
 * showAsDropDown override, and only when the anchor's context is an Activity. That activity is
 * remembered so dismiss can restore full opacity to the same window and drop the reference.
 */
package com.elbenex.hardware.s301.view.popupview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow made by its Builder from a layout; while it shows, the screen behind it is dimmed to
 * the background level (1.0f leaves it as it is).
 */
public class CommonPopupWindow extends PopupWindow {
    /**
     * Copied from the Builder in create; any value below 1.0f turns dimming on.
     */
    private float mBackGroundLevel = 1.0f;
    /**
     * Non-null only between a dimming show and the next dismiss.
     */
    private Activity mDimmedActivity;

    private CommonPopupWindow(Context context) {
        super(context);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // At a level of 1.0f or above nothing is dimmed and no activity is stored, so dismiss has
        // nothing to restore.
        if (mBackGroundLevel < 1.0f && anchor.getContext() instanceof Activity) {
            mDimmedActivity = (Activity) anchor.getContext();
            setWindowAlpha(mDimmedActivity, mBackGroundLevel);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mDimmedActivity != null) {
            // Restores 1.0f, not whatever alpha the activity had before.
            setWindowAlpha(mDimmedActivity, 1.0f);
            mDimmedActivity = null;
        }
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The window's alpha fades the whole activity window behind the popup.
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Must be set before create, which inflates it.
         */
        private int mLayoutId;
        private float mBackGroundLevel = 1.0f;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT, mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mOutsideTouchable;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        public Builder setBackGroundLevel(float level) {
            mBackGroundLevel = level;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            mOutsideTouchable = touchable;
            return this;
        }

        public CommonPopupWindow create() {
            CommonPopupWindow popupWindow = new CommonPopupWindow(mContext);
            // Inflated without a parent, so the root's own layout params are not applied; the
            // window's size comes from setWidth and setHeight.
            popupWindow.setContentView(LayoutInflater.from(mContext).inflate(mLayoutId, null));
            popupWindow.setWidth(mWidth);
            popupWindow.setHeight(mHeight);
            // A background is what lets a touch outside close the window.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(mOutsideTouchable);
            popupWindow.mBackGroundLevel = mBackGroundLevel;
            return popupWindow;
        }
    }
}
