/*
 * Draws the normal ImageView content into an offscreen layer, then draws the subclass's mask over
 * it with DST_IN. Content survives only where the mask has alpha. The mask is cached and rebuilt
 * only when the view's size changes.
 */
package com.android.wight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按遮罩形状显示图片，子类用 createMask 给出遮罩（只看透明度）
 */
public abstract class MaskedImage extends ImageView {
    private static final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    static {
        // DST_IN keeps the already drawn pixels, multiplied by the mask's alpha at each point.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }
    private Bitmap mask;

    public MaskedImage(Context context) {
        super(context);
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract Bitmap createMask();

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A view with no size yet has nothing to draw, and the mask cannot be built for it.
        if (width == 0 || height == 0) {
            return;
        }
        // 尺寸变化时重建遮罩
        if (mask == null || mask.getWidth() != width || mask.getHeight() != height) {
            // createMask must return a bitmap of exactly the view's size; otherwise this check
            // fails on every draw and the mask is rebuilt each frame.
            mask = createMask();
        }
        // The separate layer makes DST_IN cut only this view's pixels, not whatever was already
        // drawn beneath it on the canvas.
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }
}
