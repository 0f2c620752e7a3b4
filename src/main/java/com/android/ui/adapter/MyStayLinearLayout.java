/*
 * Lets a vertical drag move this layout's first child by changing its top margin, kept between
 * -maxTopMargin and 0. onInterceptTouchEvent only records the Y position of ACTION_DOWN and never
 * intercepts, while onTouchEvent applies each ACTION_MOVE delta to the margin and stores the new Y
 * for the next event. Raw screen Y is used, and it stays fixed while the margin moves the child.
 */
package com.android.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyStayLinearLayout extends LinearLayout {
	/**
	 * Static, so every instance shares it; at 0, upward drags only act while the margin is
	 * positive and stop at 0.
	 */
	private static float maxTopMargin = 0;
	private int lastY;
	private boolean intercepting = false;

	public MyStayLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyStayLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		 int mCurY = (int) ev.getRawY();
	        LinearLayout.LayoutParams mlp;
	        mlp = (LinearLayout.LayoutParams) getChildAt(0).getLayoutParams();
	        int cur_margin = mlp.topMargin;
	        switch (ev.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	            // 记录上次Y坐标，用于计算Y坐标的相对变化
	            lastY = mCurY;
	            break;
	        case MotionEvent.ACTION_MOVE:
	               int disY = mCurY - lastY;
	               break;
	        }
		// Returning false lets children keep receiving the gesture; this view's onTouchEvent runs
		// only when no child consumes it.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
        int mCurY = (int) ev.getRawY();
        LinearLayout.LayoutParams mlp;
        mlp = (LinearLayout.LayoutParams) getChildAt(0).getLayoutParams();
        int cur_margin = mlp.topMargin;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
               int disY = mCurY - lastY;
               if(disY>0 && cur_margin<0){
				   Log.e("MyStayLinearLayout.onTouchEvent", "disY>0向下滑动，如果此时liearlayoutmarginTop 为负，则应该向下滑动linearlayout");
				   LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getChildAt(0).getLayoutParams();
				   float newMargin = layoutParams.topMargin+disY;
				   // For a downward drag, a margin of -50 and a delta of 30 give -20, while a
				   // delta of 80 would give 30 and is clamped to 0.
				   if(newMargin<0){
					   layoutParams.topMargin=(int)newMargin;
				   }else {
					   layoutParams.topMargin=0;
				   }
				   getChildAt(0).setLayoutParams(layoutParams);
				   invalidate();
              }
               // Dragging up while the margin is above -maxTopMargin: add the delta and clamp at
               // -maxTopMargin.
               if(disY<0 && cur_margin> -maxTopMargin){
				   Log.e("MyStayLinearLayout.onTouchEvent", "disY<0向上滑动，如果此时liearlayoutmarginTop 为正，则应该向上滑动linearlayout");
				   LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)getChildAt(0).getLayoutParams();
				   float newMargin=disY+layoutParams.topMargin;
				   if(newMargin< -maxTopMargin){
					   layoutParams.topMargin=(int) -maxTopMargin;
				   }else {
					   layoutParams.topMargin=(int)newMargin;
				   }
				   getChildAt(0).setLayoutParams(layoutParams);
				   invalidate();
               }
               // lastY is updated on every move, so each delta covers only the motion since the
               // previous event.
               lastY = mCurY;
               break;
        }

		return super.onTouchEvent(ev);
	}
}
