/*
 * Loading indicator built by inflating act_commom_loading into this LinearLayout. ShowLoading
 * makes it visible with a spinner and an optional message. ShowLoadingComplete stops the spinner
 * and then either hides the view or leaves a clickable message. HidLoading hides it. The
 * refreshing flag, read through Showing, tracks whether a load is in progress.
 */
package com.android.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmevan.utils.StringUtils;
import com.lantetro.main.R;

public class CommomLoading extends LinearLayout {
    /**
     * Each instance's own spinner and message line.
     */
    private ProgressBar progress;
    private TextView tvMsg;

    public CommomLoading(Context context) {
        super(context);
        Init(context);
        Log.e("CommomLoading 1", "CommomLoading 1");
    }

    public CommomLoading(Context context, AttributeSet attrs) {
        super(context, attrs);//调用父类view的初始化函数


        Log.e("CommomLoading 2", "CommomLoading 2");
        Init(context);

    }

    public CommomLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Log.e("CommomLoading 3", "CommomLoading 3");

        Init(context);
    }

    /**
     * True only between ShowLoading and the next ShowLoadingComplete or HidLoading.
     */
    private boolean refreshing = false;

    /**
     * Each call adds another inflated copy of the layout and repoints progress and tvMsg to it.
     * Each constructor calls it once.
     */
    public void Init(Context context) {
        Log.e("CommomLoading Init", "CommomLoading Init");
        // 初始化控件
        View footView = LayoutInflater.from(context).inflate(
                R.layout.act_commom_loading, null);
        progress = (ProgressBar) footView.findViewById(R.id.commomProgress);
        tvMsg = (TextView) footView.findViewById(R.id.tvCommomText);
        addView(footView);

    }

    /**
     * 显示加载中
     *
     * @param text
     */
    public void ShowLoading(String text) {
        // The whole view is made visible again here, since HidLoading sets it to GONE.
        setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        // Empty text hides the message line, leaving only the spinner.
        if (StringUtils.isEmpty(text)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(text);
        }

        refreshing = true;

    }

    public void ShowLoadingComplete(String text,
                                    android.view.View.OnClickListener ocl) {
        progress.setVisibility(View.GONE);
        // With no text, the whole view is hidden. Otherwise the message stays visible and taps on
        // it go to ocl.
        if (StringUtils.isEmpty(text)) {

            HidLoading();
        } else {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(text);
            tvMsg.setOnClickListener(ocl);
        }
        refreshing = false;
    }

    /**
     * 隐藏正在加载页
     */
    public void HidLoading() {
        setVisibility(View.GONE);
        refreshing = false;

    }

    /**
     * Reports the refreshing flag, not the view's visibility. After a ShowLoadingComplete with
     * text, the view stays visible but this returns false.
     */
    public boolean Showing() {

        return refreshing;
    }

}
