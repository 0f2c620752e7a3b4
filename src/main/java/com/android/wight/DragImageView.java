/*
 * Moves and zooms the view by changing its own translation and scale properties. Its layout bounds
 * and image matrix stay as they are. A touch starts as a possible click, becomes a drag after
 * passing touch slop, or becomes a pinch when a second finger lands. Every change is clamped by
 * limit against the screen size set through setScreen_W and setScreen_H.
 */
package com.android.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的全屏图片，移动范围受 setScreen_W/setScreen_H 给出的屏幕大小限制；单击交给点击监听
 */
public class DragImageView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private int screen_W, screen_H;
    /**
     * lastX and lastY hold the raw point of the last applied drag step; startDistance and
     * startScale are the pinch baseline.
     */
    private float lastX, lastY, startDistance, startScale;
    /**
     * Set once the gesture drags or pinches; it keeps ACTION_UP from counting as a click.
     */
    private boolean moved;
    private final int touchSlop;

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScreen_W(int screen_W) {
        this.screen_W = screen_W;
    }

    public void setScreen_H(int screen_H) {
        this.screen_H = screen_H;
    }

    /** 恢复原始大小和位置 */
    public void ResotreOriginal() {
        // Undoes every scale and translation applied by touch.
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            moved = false;
            // Raw screen coordinates are used because translating the view would shift
            // view-relative coordinates and feed back into dx and dy.
            lastX = event.getRawX();
            lastY = event.getRawY();
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // A second finger makes the gesture a pinch, so lifting the fingers never triggers a
            // click.
            moved = true;
            startDistance = distance(event);
            startScale = getScaleX();
            break;
        case MotionEvent.ACTION_POINTER_UP:
            // Resets the drag reference so the finger that stays down continues without a jump.
            lastX = event.getRawX();
            lastY = event.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (event.getPointerCount() > 1) {
                // Two fingers starting at the same point give startDistance 0; the pinch is
                // skipped to avoid dividing by it.
                if (startDistance > 0) {
                    // Example: startScale 1 with the finger gap going from 200 to 500 px gives
                    // 2.5. Going to 700 px gives 3.5, clamped to 3, and shrinking clamps at 1.
                    float scale = Math.max(1f, Math.min(MAX_SCALE, startScale * distance(event) / startDistance));
                    setScaleX(scale);
                    setScaleY(scale);
                    limit();
                }
            } else {
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                // lastX and lastY move only when a step is applied, so small moves add up until
                // their total passes the slop.
                if (moved || Math.abs(dx) + Math.abs(dy) > touchSlop) {
                    moved = true;
                    setTranslationX(getTranslationX() + dx);
                    setTranslationY(getTranslationY() + dy);
                    limit();
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            if (!moved) {
                performClick();
            }
            break;
        default:
            break;
        }
        // Every event is consumed, so this view receives the whole gesture.
        return true;
    }

    /** 放大后的图片只能在超出屏幕的部分内移动 */
    private void limit() {
        // The view scales around its default center pivot, so the overhang splits evenly. Example:
        // width 1080, scale 2, screen_W 1080 gives (2160 - 1080) / 2 = 540, so translation is held
        // within ±540; at scale 1 it returns to 0.
        float maxX = Math.max(0, (getWidth() * getScaleX() - screen_W) / 2);
        float maxY = Math.max(0, (getHeight() * getScaleY() - screen_H) / 2);
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX())));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY())));
    }

    private static float distance(MotionEvent event) {
        float x = event.getRawX(0) - event.getRawX(1);
        float y = event.getRawY(0) - event.getRawY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
