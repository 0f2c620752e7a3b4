/*
 * A LinearLayout that must hold exactly one inflated child, an AdapterView, with a header bar
 * above it and a footer bar below. Both bars stay at zero height until pulled.
 * onInterceptTouchEvent watches moves on their way to the list. Once a drag past touch slop starts
 * at the list's top or bottom, later events come to onTouchEvent, which sizes the bar to half the
 * drag. Releasing far enough enters REFRESHING and calls the listener; the owner must then call
 * the matching complete method, because no new pull starts until state returns to IDLE.
 */
package com.android.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 包住一个列表：在顶部下拉刷新（头部），在底部上拉加载更多（尾部）
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    /**
     * REFRESHING is shared by both bars, so a footer load cannot start during a header refresh, or
     * the reverse.
     */
    private static final int IDLE = 0, PULL_HEADER = 1, PULL_FOOTER = 2, REFRESHING = 3;

    private final LinearLayout header;
    private final LinearLayout footer;
    private final int refreshHeight;
    private final int touchSlop;
    private int state = IDLE;
    private float lastY;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Threshold of 60 dp in pixels. At density 3 it is 180 px; since the bar grows by half the
        // drag, that takes a 360 px drag.
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header is added before the inflated children, so it sits at index 0 and the list at
        // index 1.
        header = createBar(context);
        footer = createBar(context);
        addView(header);
    }

    private static LinearLayout createBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(View.GONE);
        bar.addView(progress);
        bar.addView(new TextView(context));
        // Zero height hides a bar until showBar gives it one.
        bar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 列表占去头尾以外的高度
        View content = getChildAt(1);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
        lp.height = 0;
        lp.weight = 1;
        content.setLayoutParams(lp);
        // Added after the inflated content, so the footer is index 2.
        addView(footer);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public void onHeaderRefreshComplete() {
        // Collapses the bar, hides its spinner, clears its text and allows new pulls.
        showBar(header, 0, null, false);
        state = IDLE;
    }

    public void onFooterRefreshComplete() {
        showBar(footer, 0, null, false);
        state = IDLE;
    }

    /**
     * Relies on createBar's child order: index 0 is the progress bar, index 1 the text.
     * requestLayout is needed for the changed height to take effect.
     */
    private void showBar(LinearLayout bar, int height, String text, boolean loading) {
        bar.getChildAt(0).setVisibility(loading ? View.VISIBLE : View.GONE);
        ((TextView) bar.getChildAt(1)).setText(text);
        bar.getLayoutParams().height = height;
        bar.requestLayout();
    }

    private AdapterView<?> list() {
        return (AdapterView<?>) getChildAt(1);
    }

    private boolean listAtTop() {
        AdapterView<?> list = list();
        // An empty list counts as being at the top. Otherwise the first item must be showing with
        // its top not above the top padding.
        return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
                && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    private boolean listAtBottom() {
        AdapterView<?> list = list();
        // An empty list also counts as being at the bottom. Otherwise the last item must be
        // showing with its bottom inside the bottom padding.
        return list.getChildCount() == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // lastY is recorded here because ACTION_DOWN normally goes on to the list and may
            // never reach onTouchEvent.
            lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startPull(ev.getY() - lastY);
            // Returning true takes the gesture from the list; Android sends the list ACTION_CANCEL
            // and routes later events to onTouchEvent.
            return state == PULL_HEADER || state == PULL_FOOTER;
        }
        return false;
    }

    private void startPull(float dy) {
        // A pull direction is chosen only from IDLE. During a pull or a refresh it cannot change.
        if (state != IDLE) {
            return;
        }
        // Positive dy means the finger moved down from where it first touched.
        if (dy > touchSlop && listAtTop()) {
            state = PULL_HEADER;
        } else if (dy < -touchSlop && listAtBottom()) {
            state = PULL_FOOTER;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // lastY is not updated on moves, so pull is half the total distance since the touch began.
        // The cast applies to the absolute value before the integer division: 250.7 becomes 250,
        // then 125.
        int pull = (int) Math.abs(ev.getY() - lastY) / 2;
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getY();
            return true;
        case MotionEvent.ACTION_MOVE:
            // Moves can also arrive here directly when no child took ACTION_DOWN, so the pull can
            // start here too.
            startPull(ev.getY() - lastY);
            if (state == PULL_HEADER) {
                // The text switches once the bar height reaches the refresh threshold.
                showBar(header, pull, pull >= refreshHeight ? "松开后刷新" : "下拉刷新", false);
            } else if (state == PULL_FOOTER) {
                showBar(footer, pull, pull >= refreshHeight ? "松开后加载" : "上拉加载更多", false);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // ACTION_CANCEL never starts a refresh, however far the drag went.
            boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && pull >= refreshHeight;
            if (state == PULL_HEADER) {
                // Without a listener, a full release just collapses the bar.
                if (release && headerListener != null) {
                    state = REFRESHING;
                    showBar(header, refreshHeight, "正在刷新...", true);
                    headerListener.onHeaderRefresh(this);
                } else {
                    onHeaderRefreshComplete();
                }
            } else if (state == PULL_FOOTER) {
                if (release && footerListener != null) {
                    state = REFRESHING;
                    showBar(footer, refreshHeight, "正在加载...", true);
                    footerListener.onFooterRefresh(this);
                } else {
                    onFooterRefreshComplete();
                }
            }
            return true;
        default:
            // Every other event is consumed too, so the gesture stays with this view.
            return true;
        }
    }
}
