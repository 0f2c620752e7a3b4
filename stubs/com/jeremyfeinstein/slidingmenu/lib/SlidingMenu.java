// Stand-in for the SlidingMenu library's SlidingMenu: holds the behind view, hidden; the settings are kept.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_NONE = 2;

    private int behindOffset;
    private int shadowWidth;
    private int shadowDrawable;
    private float behindScrollScale;
    private float fadeDegree;
    private boolean slidingEnabled = true;
    private int touchModeAbove;

    public SlidingMenu(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = resId;
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }
}
