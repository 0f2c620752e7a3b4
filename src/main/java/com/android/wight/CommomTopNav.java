/*
 * Top navigation bar. Its constructors only create an empty LinearLayout, so one of the init
 * overloads must run before SetActivityTitle or ShowBtn. init inflates act_commomtopnav, binds the
 * title and back button, and adds the bar as a child. The back button finishes the activity passed
 * to init. The second overload also reveals one extra button by id and attaches an optional
 * listener to it.
 */
package com.android.wight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantetro.main.R;

/**
 * 通用顶栏
 */
public class CommomTopNav extends LinearLayout {
	Activity activity;
	private TextView title;
	private ImageButton ibCommit;
	private ImageButton ibShare;
    private ImageButton ibSubmit;
	private ImageButton ibBack;
	private ImageButton imgBtn;
	private Context mContext;
	public CommomTopNav(Context context) {
		super(context);
	}
	public CommomTopNav(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public CommomTopNav(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * 初始化通用顶栏
	 * @param activity
	 * @param topTitle
	 */
	@SuppressLint("InflateParams")
	public void init(Activity activity, String topTitle) {
		this.activity = activity;
		View  view = LayoutInflater.from(getContext()).inflate(R.layout.act_commomtopnav,
				null);
		title = (TextView) view.findViewById(R.id.tvCommomTitle);
		// title must be bound before this call, because SetActivityTitle writes to it.
		SetActivityTitle(topTitle);
		ibBack=(ImageButton)view.findViewById(R.id.ibCommomBack);
		ibBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommomTopNav.this.activity.finish();
			}
		});
		addView(view);
	}
	/**
	 * 初始化通用顶栏
	 * @param activity 
	 * @param topTitle
	 * @param id
	 * @param ocl
	 */
	public void init(Activity activity, String topTitle,int id,OnClickListener ocl) {
		this.activity = activity;
		View  view = LayoutInflater.from(getContext()).inflate(R.layout.act_commomtopnav,
				null);
		title = (TextView) view.findViewById(R.id.tvCommomTitle);
		SetActivityTitle(topTitle);
		ibBack=(ImageButton)view.findViewById(R.id.ibCommomBack);
		// id must name a view inside act_commomtopnav. Any other id makes findViewById return
		// null, and setVisibility then throws.
		imgBtn = (ImageButton) view.findViewById(id);
		imgBtn.setVisibility(View.VISIBLE);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommomTopNav.this.activity.finish();
			}
		});
		if (ocl != null) {
			imgBtn.setOnClickListener(ocl);
		}
		addView(view);
	}
	/**
	 * 设置活动标题
	 * @param topTitle 标题
	 */
	 public void SetActivityTitle(String topTitle){
			if (topTitle != null && !"".equals(topTitle)) {
				title.setText(topTitle);
			} else {
				title.setText("设置标题");
			}
	} 
	 
	/**
	 * Swaps one button for another within the bar. hideId becomes INVISIBLE but keeps its space,
	 * and showId becomes VISIBLE with ocl attached when it is non-null. Both ids must exist among
	 * this bar's descendants.
	 */
	public void ShowBtn(int hideId, int showId,
			android.view.View.OnClickListener ocl) {
		findViewById(hideId).setVisibility(View.INVISIBLE);
		findViewById(showId).setVisibility(View.VISIBLE);
		if (ocl != null) {
			findViewById(showId).setOnClickListener(ocl);
		}
	}
	/**
	 * Measures a child using its own layout params, defaulting to fill-parent width and
	 * wrap-content height when it has none. The width comes from a parent spec of 0 with no
	 * padding.
	 */
	private void measureView(View child) { 
        ViewGroup.LayoutParams lp = child.getLayoutParams(); 
        if (lp == null) { 
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
        } 
        int lpWidth = lp.width; 
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, lpWidth); 
        int lpHeight = lp.height; 
        int childHeightSpec; 
        // A positive height gives an EXACTLY spec. Zero or a negative constant such as
        // WRAP_CONTENT gives UNSPECIFIED.
        if (lpHeight > 0) { 
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY); 
        } else { 
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED); 
        } 
        child.measure(childWidthSpec, childHeightSpec); 
    } 
}
