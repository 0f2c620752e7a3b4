// Stand-in for the PLA library's MultiColumnPullToRefreshListView: N-column rows, pull-down refresh, load-more footer.
package com.huewu.pla.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huewu.pla.R;
import com.huewu.pla.lib.internal.PLA_AbsListView;

public class MultiColumnPullToRefreshListView extends PLA_AbsListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnFootRefreshListener {
        void onFootRefresh();
    }

    private final int columns;
    private final int refreshHeight;
    private final LinearLayout header;
    private final LinearLayout footer;
    private OnRefreshListener refreshListener;
    private OnFootRefreshListener footRefreshListener;
    private boolean refreshing;
    private boolean footVisible;
    private boolean footLoading;
    private boolean pulling;
    private float startY = -1;
    private Rows rows;

    public MultiColumnPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiColumnListView);
        columns = Math.max(1, a.getInt(R.styleable.MultiColumnListView_plaColumnNumber, 2));
        a.recycle();
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = createBar(context);
        footer = createBar(context);
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
    }

    private static LinearLayout createBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        bar.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        bar.addView(new TextView(context));
        showBar(bar, false, 0, null);
        return bar;
    }

    private static void showBar(LinearLayout bar, boolean visible, int padding, String text) {
        bar.getChildAt(0).setVisibility(visible && text == null ? View.VISIBLE : View.GONE);
        bar.getChildAt(1).setVisibility(visible ? View.VISIBLE : View.GONE);
        ((TextView) bar.getChildAt(1)).setText(text == null ? "正在加载..." : text);
        bar.setPadding(0, padding, 0, visible ? padding / 4 : 0);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unlike PLA, which stacks each column on its own (staggered), this stub wraps the adapter
        // in equal-width rows. The list's positions, counts and scroll callbacks then count rows
        // plus header and footer, not items.
        rows = adapter == null ? null : new Rows(adapter);
        super.setAdapter(rows);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnFootRefreshListener(OnFootRefreshListener listener) {
        footRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the header spinner only; the caller starts the load itself. */
    public void setRefreshing() {
        refreshing = true;
        showBar(header, true, refreshHeight / 4, null);
    }

    public void onRefreshComplete() {
        refreshing = false;
        showBar(header, false, 0, null);
        refreshRows();
    }

    /** A page arrived: show the load-more footer. */
    public void setFootVisible() {
        footVisible = true;
        showBar(footer, true, refreshHeight / 4, null);
        refreshRows();
    }

    /** The footer is on screen under some items and no load is running. */
    public boolean isStartFootLoad() {
        return footVisible && !footLoading && rows != null && rows.getCount() > 0 && getLastVisiblePosition() == getCount() - 1;
    }

    public void setFootRefresh() {
        if (footLoading) {
            return;
        }
        footLoading = true;
        if (footRefreshListener != null) {
            footRefreshListener.onFootRefresh();
        }
    }

    public void onFootRefreshComplete() {
        footLoading = false;
        footVisible = false;
        showBar(footer, false, 0, null);
        refreshRows();
    }

    private void refreshRows() {
        if (rows != null) {
            rows.refresh();
        }
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = -1;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startY = atTop() ? ev.getY() : -1;
            break;
        case MotionEvent.ACTION_MOVE:
            if (startY < 0 && atTop()) {
                startY = ev.getY();
            }
            int pull = startY < 0 ? 0 : (int) (ev.getY() - startY) / 2;
            if (pull > 0 || pulling) {
                if (!pulling) {
                    pulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                pull = Math.max(0, pull);
                showBar(header, true, pull, pull >= refreshHeight ? "松开刷新" : "下拉刷新");
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            startY = -1;
            if (pulling) {
                pulling = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && header.getPaddingTop() >= refreshHeight) {
                    setRefreshing();
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else {
                    showBar(header, false, 0, null);
                }
                return true;
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    /** Puts the caller's items side by side, {@code columns} to a row. */
    private class Rows extends BaseAdapter {
        private final ListAdapter items;
        private int itemCount;

        Rows(ListAdapter items) {
            this.items = items;
            itemCount = items.getCount();
            items.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    refresh();
                }

                @Override
                public void onInvalidated() {
                    refresh();
                }
            });
        }

        void refresh() {
            itemCount = items.getCount();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Rows round up: 5 items in 2 columns give 3 rows, and the last row's second cell
            // stays invisible.
            return (itemCount + columns - 1) / columns;
        }

        @Override
        public Object getItem(int row) {
            return items.getItem(row * columns);
        }

        @Override
        public long getItemId(int row) {
            return row;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            LinearLayout line = (LinearLayout) convertView;
            if (line == null) {
                line = new LinearLayout(parent.getContext());
                for (int c = 0; c < columns; c++) {
                    line.addView(new FrameLayout(parent.getContext()),
                            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
            }
            for (int c = 0; c < columns; c++) {
                FrameLayout cell = (FrameLayout) line.getChildAt(c);
                int index = row * columns + c;
                if (index >= itemCount || index >= items.getCount()) {
                    cell.setVisibility(View.INVISIBLE);
                    continue;
                }
                cell.setVisibility(View.VISIBLE);
                View old = cell.getChildCount() == 0 ? null : cell.getChildAt(0);
                View item = items.getView(index, old, cell);
                if (item != old) {
                    if (item.getParent() != null) {
                        ((ViewGroup) item.getParent()).removeView(item);
                    }
                    cell.removeAllViews();
                    cell.addView(item);
                }
            }
            return line;
        }
    }
}
