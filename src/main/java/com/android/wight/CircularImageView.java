/*
 * Supplies MaskedImage with a mask bitmap: an anti-aliased, opaque black oval drawn into an
 * ARGB_8888 bitmap the size of the view. Square views therefore get a circle.
 */
package com.android.wight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImageView extends MaskedImage {  

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    }  

    public CircularImageView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  

    public CircularImageView(Context context) {  
        super(context);  
    }  

    @Override  
    public Bitmap createMask() {  
        // The mask uses the laid-out size, so it must be created after layout. Bitmap.createBitmap
        // throws if the width or height is 0.
        final int width = getWidth();  
        final int height = getHeight();  

        final Bitmap.Config conf = Bitmap.Config.ARGB_8888;  
        final Bitmap bmp = Bitmap.createBitmap(width, height, conf);  

        final Canvas canvas = new Canvas(bmp);  
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);  
        paint.setColor(0xff000000);  
        // The oval touches all four edges, so the corners stay fully transparent.
        canvas.drawOval(new RectF(0, 0, width, height), paint);  

        return bmp;  
    }  
}
