/*
 * Shows one picture, given as the "imageUrl" extra, in a draggable view. onCreate stores the
 * screen size in static fields, loads the image synchronously, and scales it to fit the screen
 * with its aspect ratio kept. It then sets the result on dragImageView and registers
 * ScreenSizeListener for the next global layout. Taps go to RestoreClickListener. The view,
 * context and screen size are static, so they hold the values from the most recently created
 * instance.
 */
package com.lantetro.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.android.wight.DragImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageViewActivity extends Activity {

	protected int statusBarHeight;
	static Context context;

	private ViewTreeObserver viewTreeObserver;

	static DragImageView dragImageView;

	/**
	 * 手机的屏幕宽度，高度
	 */
	static int screenWidth, screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_imageview);
		context = this;
		initViews();

		String imageUrl = getIntent().getStringExtra("imageUrl");

		// 获取手机屏幕的宽和高
		WindowManager windowManager = getWindowManager();
		// The screen size is read before loading, because it is the target size for scaling.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();

		// 加载图片
		Bitmap bmp = loadScaledBitmap(this, imageUrl, screenWidth,
				screenHeight);
		dragImageView.setImageBitmap(bmp);

		// 获取imageView的宽和高
		viewTreeObserver = dragImageView.getViewTreeObserver();
		// 设置监听(当前布局渲染完成后执行)
		viewTreeObserver.addOnGlobalLayoutListener(new ScreenSizeListener(this));
	}

	private void initViews() {
		// 该可拖动图片控件从布局文件里面获得
		dragImageView = (DragImageView) findViewById(R.id.imgDragView);
		// 图片点击监听
		dragImageView.setOnClickListener(new RestoreClickListener(this));
	}

	/**
	 * 加载网络图片并按给定宽高缩放
	 */
	public static Bitmap loadScaledBitmap(Context context, String imageUrl,
			int reqWidth, int reqHeight) {
		// 设置加载显示的像素属性等参数
		BitmapFactory.Options options = new BitmapFactory.Options();
		// ARGB_8888 decodes full colour with alpha, at four bytes per pixel.
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.decodingOptions(options).build();

		// A failed load returns null, and the view then shows no picture.
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imageUrl,
				displayOptions);
		// A failed load skips scaling and returns null.
		return bitmap == null ? null : scaleBitmap(bitmap, reqWidth, reqHeight);
	}

	/**
	 * 按比例缩放传进来的Bitmap，保持宽高比，返回新的图片
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int reqWidth,
			int reqHeight) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		Log.e("jj", "图片宽度" + bitmapWidth + ",screenWidth=" + reqWidth);
		// 创建操作图片用的Matrix对象
		Matrix matrix = new Matrix();
		// 计算缩放比例
		float sx = ((float) reqWidth / bitmapWidth);
		float sy = ((float) reqHeight / bitmapHeight);
		// 保证原图不变形，使用较小的缩放比例，这样原图可以在屏幕内部显示出来，另外一边有空余；
		if (sx >= sy) {
			sx = sy;
			sy = sx;
		} else {
			sy = sx;
			sx = sy;
		}
		// 设置缩放比例
		matrix.postScale(sx, sy); // 长和宽放大缩小的比例
		// 建立新的bitmap，其内容是对原bitmap的缩放后的图
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
				bitmapHeight, matrix, true);
		return resizeBmp;
	}
}
