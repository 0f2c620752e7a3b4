/*
 * A ScrollView that takes over a touch gesture only when the gesture is mostly vertical, so
 * horizontal drags stay with its children. onInterceptTouchEvent combines ScrollView's own
 * intercept decision with a GestureDetector whose listener votes for vertical scrolls.
 */
package com.android.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义ScollView设置滚动事件冲突
 */
public class MyScrollView extends ScrollView {
	private float xDistance, yDistance, xLast, yLast;
	
	private boolean ScrollEnable;
	private GestureDetector mGesDector;
	private String TAG = "MyScrollView";
	
	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mGesDector = new GestureDetector(context, new MyScrollDetector());
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		// Intercepts only when ScrollView itself would and the detector sees a mostly vertical
		// drag; both see each event once.
		boolean intercept = super.onInterceptTouchEvent(ev) && mGesDector.onTouchEvent(ev);
		// Because && stops at a false left side, the detector receives an event only when
		// ScrollView already wants to intercept it.
		Log.e(TAG + "-onInterceptTouchEvent", intercept + "");
		return intercept;
	}
	
	// 处理scrollview的上下滚动事件
	class MyScrollDetector extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {

			Log.e(TAG + "-MyScrollDetector", (Math.abs(distanceY) > Math.abs(distanceX)) + "");
			// distanceX and distanceY are the movement since the previous onScroll. For example, X
			// 3 and Y -8 gives true, and equal sizes give false.
			return Math.abs(distanceY) > Math.abs(distanceX);
		}
	}

}
