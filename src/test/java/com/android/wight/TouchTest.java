/*
 * Checks two of the app's layouts with synthetic MotionEvents and no window. MyScrollView, laid
 * out 100 px tall around 2000 px of content, must not intercept a down event but must intercept a
 * move 100 px lower. MyStayLinearLayout must shift its child's top margin by each step of a drag.
 */
package com.android.wight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import com.android.ui.adapter.MyStayLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The touch rules of the app's own layouts: the scroll view takes a vertical drag, the stay layout follows the finger. */
@RunWith(RobolectricTestRunner.class)
public class TouchTest {
    final Context context = RuntimeEnvironment.getApplication();

    static MotionEvent at(int action, float y) {
        // An event at x 0 and the given y, with zero times and no meta state.
        return MotionEvent.obtain(0, 0, action, 0, y, 0);
    }

    @Test
    public void scrollViewTakesAVerticalDrag() {
        MyScrollView scroll = new MyScrollView(context, null);
        View content = new View(context);
        content.setMinimumHeight(2000);
        scroll.addView(content);
        scroll.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 100);
        assertFalse(scroll.onInterceptTouchEvent(at(MotionEvent.ACTION_DOWN, 50)));
        // From y 50 to 150 is 100 px, well past the touch slop, so the scroll view takes the
        // gesture.
        assertTrue(scroll.onInterceptTouchEvent(at(MotionEvent.ACTION_MOVE, 150)));
    }

    @Test
    public void stayLayoutMovesByEachStepOfTheDrag() {
        MyStayLinearLayout stay = new MyStayLinearLayout(context, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
        params.topMargin = -100;
        View child = new View(context);
        stay.addView(child, params);
        stay.onInterceptTouchEvent(at(MotionEvent.ACTION_DOWN, 0));
        stay.onTouchEvent(at(MotionEvent.ACTION_MOVE, 10));
        stay.onTouchEvent(at(MotionEvent.ACTION_MOVE, 20));
        // Starting from -100, two 10 px steps (0 to 10, then 10 to 20) add 20, giving -80;
        // measuring each step from the down event instead would give -70.
        assertEquals(-80, ((LinearLayout.LayoutParams) child.getLayoutParams()).topMargin);
    }
}
