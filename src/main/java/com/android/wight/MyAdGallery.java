/*
 * A Gallery of local drawable resources that advances itself on a timer, with a row of dot
 * indicators. The view is its own Runnable, reposting itself every interval ms, and its own
 * selection and click listener. start must run before anything shows: it stores the images, adds
 * one dot per image, sets the adapter and starts the timer. Attaching resumes the timer and
 * detaching stops it. Separately, the static getAdvertAsync fills listAdvert, whose indices match
 * the positions reported on click.
 */
package com.android.wight;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmevan.utils.HttpManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页广告轮播：本地图片定时切换，下方圆点指示当前页，点击回报位置
 */
public class MyAdGallery extends Gallery implements AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener, Runnable {

    public interface MyOnItemClickListener {
        void onItemClick(int position);
    }

    private static final String ADVERT_URL = "http://203.0.113.10/home_app/appinterface/getAdverts_frontend.do";

    /** 广告列表，与轮播图片按位置对应 */
    public static volatile List<AdvertEntity> listAdvert = new ArrayList<AdvertEntity>();

    private int[] images;
    private int interval;
    private LinearLayout dotLayout;
    private int focusedDot;
    private int normalDot;
    private MyOnItemClickListener myListener;

    public MyAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 请求广告列表存入 listAdvert；成功后执行 callback，onUiThread 为 true 时在主线程执行
     */
    public static void getAdvertAsync(Context context, Runnable callback, boolean onUiThread)
            throws JSONException {
        // HttpManager.requestData is called directly on the caller's thread. A null result returns
        // quietly, and the callback is not run.
        String result = HttpManager.requestData(context, ADVERT_URL);
        if (result == null) {
            return;
        }
        JSONObject json = new JSONObject(result);
        // A missing or non-boolean "result" throws JSONException to the caller; false returns
        // without touching listAdvert.
        if (!json.getBoolean("result")) {
            return;
        }
        JSONArray array = json.getJSONArray("data");
        // The list is filled locally and assigned to the volatile field in one step, so readers
        // see either the old list or the whole new one.
        List<AdvertEntity> adverts = new ArrayList<AdvertEntity>();
        for (int i = 0; i < array.length(); i++) {
            AdvertEntity advert = new AdvertEntity();
            advert.setDatas(array.getJSONObject(i));
            adverts.add(advert);
        }
        listAdvert = adverts;
        if (callback != null) {
            if (onUiThread) {
                // The callback is posted through a Handler on the main looper; otherwise it runs
                // on the current thread before this method returns.
                new Handler(Looper.getMainLooper()).post(callback);
            } else {
                callback.run();
            }
        }
    }

    public void start(Context context, int[] images, int interval, LinearLayout dotLayout,
            int focusedDot, int normalDot) {
        this.images = images;
        this.interval = interval;
        this.dotLayout = dotLayout;
        this.focusedDot = focusedDot;
        this.normalDot = normalDot;
        // Each call appends images.length dots, so dotLayout should start empty. Dot index i then
        // matches gallery position i.
        for (int i = 0; i < images.length; i++) {
            ImageView dot = new ImageView(context);
            dot.setImageResource(normalDot);
            dotLayout.addView(dot);
        }
        setAdapter(new ImageAdapter(context));
        setOnItemSelectedListener(this);
        setOnItemClickListener(this);
        // Clearing any pending run first keeps repeated start calls from stacking two timers.
        removeCallbacks(this);
        postDelayed(this, interval);
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        myListener = listener;
    }

    /** 定时切到下一张，最后一张之后回到第一张 */
    @Override
    public void run() {
        // Example: with 3 images at position 2, (2 + 1) % 3 = 0 wraps to the first. images must be
        // non-empty, or the modulo throws ArithmeticException.
        setSelection((getSelectedItemPosition() + 1) % images.length);
        postDelayed(this, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting loop so it does not keep running after the view leaves the
        // window.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // images is null until start is called, so the timer resumes only for a started gallery.
        if (images != null) {
            removeCallbacks(this);
            postDelayed(this, interval);
        }
    }

    /** 一次滑动只翻一页 */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Positive velocityX (finger moving right) selects the previous item. Super is not called,
        // so Gallery's own fling scrolling is skipped. Unlike the timer, a fling does not wrap at
        // either end.
        int next = getSelectedItemPosition() + (velocityX > 0 ? -1 : 1);
        if (next >= 0 && next < images.length) {
            setSelection(next);
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Highlights the dot at the selected position and resets every other dot to the normal
        // image.
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            ((ImageView) dotLayout.getChildAt(i)).setImageResource(i == position ? focusedDot : normalDot);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the adapter position, which lines up with listAdvert when the adverts are in
        // image order.
        if (myListener != null) {
            myListener.onItemClick(position);
        }
    }

    private class ImageAdapter extends BaseAdapter {
        private final Context context;

        ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object getItem(int position) {
            return images[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view already has its scale type and layout params, so only its image
            // resource is reset.
            ImageView image = (ImageView) convertView;
            if (image == null) {
                image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                // FIT_XY stretches each image to fill the whole gallery item.
                image.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
            }
            image.setImageResource(images[position]);
            return image;
        }
    }
}
