// Stand-in for the SlidingMenu library's SlidingMenu: holds the behind view, hidden; the settings have no effect.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_NONE = 2;

    public SlidingMenu(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    /**
     * Settings do nothing here, unlike the library.
     */
    public void setBehindOffsetRes(int resId) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setBehindScrollScale(float scale) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setSlidingEnabled(boolean enabled) {
    }

    public void setTouchModeAbove(int mode) {
    }
}
