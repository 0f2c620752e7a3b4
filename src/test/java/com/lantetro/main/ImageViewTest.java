/*
 * Opens design h01, clicks its first picture, and checks the viewer intent's imageUrl and the size
 * of the decoded bitmap. It then scales and moves the image and checks that a tap resets scale and
 * translation. Finally it opens a file URL that can't be loaded and checks that the viewer shows a
 * drawable with no bitmap.
 */
package com.lantetro.main;

import static com.lantetro.main.DesignDetailTest.open;
import static com.lantetro.main.DesignDetailTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.android.wight.DragImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 13: the full-screen picture viewer, opened from a design's picture; a tap restores the size. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewTest extends AppTestSupport {

    @Test
    public void viewDetailPicture() throws Exception {
        HomeDesigndetail d = open("h01", "北欧风客厅");
        // The pictures are added to the pager asynchronously, so the test waits until one exists
        // in the window.
        waitFor("the picture", () -> views(d.getWindow().getDecorView(), R.id.imgHomeVpItem).size() > 0);
        views(d.getWindow().getDecorView(), R.id.imgHomeVpItem).get(0).performClick();
        Intent i = started();
        assertEquals("http://203.0.113.10/home_app/upload/home/h01_1.jpg", i.getStringExtra("imageUrl"));
        ImageViewActivity v = Robolectric.buildActivity(ImageViewActivity.class, i).setup().get();
        DragImageView img = v.findViewById(R.id.imgDragView);
        Bitmap b = ((BitmapDrawable) img.getDrawable()).getBitmap();
        // The bitmap is scaled to the screen width at a 4:3 ratio; a width of 480, for example,
        // gives a height of 360.
        assertEquals(ImageViewActivity.screenWidth, b.getWidth());
        assertEquals(ImageViewActivity.screenWidth * 3 / 4, b.getHeight());
        img.setScaleX(2f);
        img.setScaleY(2f);
        img.setTranslationX(40f);
        // A down and an up at the same point 10 ms apart make a tap rather than a drag, so the
        // viewer shows its toast and resets the changes.
        img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        img.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 50, 0));
        assertEquals("dianji", ShadowToast.getTextOfLatestToast());
        assertTrue(img.getScaleX() == 1f && img.getScaleY() == 1f && img.getTranslationX() == 0f);
        // a picture that can't be loaded (its file is gone): the viewer opens empty
        v = Robolectric.buildActivity(ImageViewActivity.class, new Intent().putExtra("imageUrl", "file:///gone/t6.jpg")).setup().get();
        // The drawable exists, but its bitmap is null because the file could not be decoded.
        assertNull(((BitmapDrawable) ((DragImageView) v.findViewById(R.id.imgDragView)).getDrawable()).getBitmap());
    }
}
