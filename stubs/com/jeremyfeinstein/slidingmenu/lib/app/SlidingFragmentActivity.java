// Stand-in for the SlidingMenu library's SlidingFragmentActivity: the behind view sits in the window, hidden.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;

    public void setBehindContentView(int layoutResID) {
        getSlidingMenu().removeAllViews();
        getSlidingMenu().addView(getLayoutInflater().inflate(layoutResID, null));
    }

    /** Added after the content view, so findViewById and fragment containers reach the behind view. */
    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
            addContentView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return slidingMenu;
    }
}
